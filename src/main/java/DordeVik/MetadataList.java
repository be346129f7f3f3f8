package DordeVik;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * An ordered list of metadata items (catalogs, schemas, tables, columns, ...). Subclasses say how
 * two items compare and which value an item has for a named field; the list uses that to sort and
 * to apply <code>MetadataFilter</code>s.
 */
public abstract class MetadataList<T> {

  protected Vector<T> items = new Vector<T>();

  /** A zero-length array of the element type, used by toArray. */
  private T[] empty;

  /**
   * The array gives the element type; its items are added. Subclasses pass an empty array of
   * their own element type, so toArray never depends on the runtime type of a caller's array.
   */
  @SuppressWarnings("unchecked")
  protected MetadataList(T[] initial) {
    this.empty = (T[])Array.newInstance(initial.getClass().getComponentType(), 0);
    addAll(initial);
  }

  public abstract int compare(T obj1, T obj2);

  /**
   * Returns the value of a field named as in a filter, such as "CatalogName" or "TableName".
   */
  protected abstract String getFieldValue(T o, String fieldName);

  /**
   * Whether the item is hidden, for filter type 1001. Nothing is hidden by default.
   */
  /** The default value an item gives; none unless a subclass says otherwise. */
  protected String getDefaultValue(T o) {
    return null;
  }

  protected boolean isHidden(T o) {
    return false;
  }

  /**
   * Whether the item is a system item, for filter type 1002. Nothing is by default.
   */
  protected boolean isSystem(T o) {
    return false;
  }

  public void add(T item) {
    items.add(item);
  }

  /**
   * A null array adds nothing, so results of data accesses can be added unchecked.
   */
  /** A list of the one item; its class gives the element type. */
  @SuppressWarnings("unchecked")
  protected MetadataList(T item) {
    this((T[])Array.newInstance(item.getClass(), 0));
    add(item);
  }

  public void addAll(T[] array) {
    if (array != null)
      Collections.addAll(items, array);
  }

  public void addAll(MetadataList<T> list) {
    items.addAll(list.items);
  }

  public T get(int index) {
    return items.get(index);
  }

  /** The item at the index; an error when there is none. */
  public T getAt(int index) throws CacheException {
    if (index < 0 || index >= items.size())
      throw new CacheException("", ErrorFactory.format("There is no item at index {0}.", index));
    return items.get(index);
  }

  /** The first item whose "ColumnName" field is the name, ignoring case; an error when there is none. */
  public T getByName(String name) throws CacheException {
    for (T item : items) {
      if (sameName(getFieldValue(item, "ColumnName"), name))
        return item;
    }
    throw new CacheException("", ErrorFactory.format("There is no item named {0}.", name));
  }

  public int getCount() {
    return items.size();
  }

  public int size() {
    return items.size();
  }

  public T[] toArray() {
    return items.toArray(empty);
  }

  /**
   * Sorts by compare. The sort is stable, so equal items keep their order.
   */
  public void sort() {
    Collections.sort(items, new Comparator<T>() {
      public int compare(T obj1, T obj2) {
        return MetadataList.this.compare(obj1, obj2);
      }
    });
  }

  /**
   * Removes every item that does not pass all of the filters.
   */
  public void applyFilters(List<MetadataFilter> filters) {
    for (Iterator<T> it = items.iterator(); it.hasNext();) {
      T item = it.next();
      for (MetadataFilter filter : filters) {
        if (!accepts(filter, item)) {
          it.remove();
          break;
        } 
      } 
    } 
  }

  private boolean accepts(MetadataFilter filter, T item) {
    if (filter.type == MetadataFilter.HIDE_HIDDEN)
      return !isHidden(item); 
    if (filter.type == MetadataFilter.HIDE_SYSTEM)
      return !isSystem(item); 
    return filter.matches(getFieldValue(item, filter.column));
  }

  /**
   * Compares two names ignoring case; null sorts first.
   */
  protected static int compareNames(String name1, String name2) {
    if (name1 == null)
      return (name2 == null) ? 0 : -1; 
    if (name2 == null)
      return 1; 
    return name1.compareToIgnoreCase(name2);
  }

  /**
   * Compares two names ignoring case; two nulls are equal.
   */
  protected static boolean sameName(String name1, String name2) {
    return (name1 == null) ? (name2 == null) : name1.equalsIgnoreCase(name2);
  }
}
