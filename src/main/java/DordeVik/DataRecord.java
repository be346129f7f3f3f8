package DordeVik;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An item of a script or a feed: attributes in the order they were first set, each with one or
 * more values, and the namespaces its prefixed names are declared in. Names are matched ignoring
 * case unless a call asks for case; value indexes start at 1.
 */
public class DataRecord {
  private final Vector<String> names = new Vector<String>();
  private final Vector<Vector<String>> values = new Vector<Vector<String>>();
  private final Hashtable<String, String> namespaces = new Hashtable<String, String>();

  private int indexOf(String name, boolean caseSensitive) {
    for (int i = 0; i < this.names.size(); i++) {
      if (caseSensitive ? this.names.get(i).equals(name) : this.names.get(i).equalsIgnoreCase(name))
        return i;
    }
    return -1;
  }

  /** The values of the attribute, which is added when it is not there. */
  private Vector<String> valuesOf(String name) {
    int i = indexOf(name, false);
    if (i >= 0)
      return this.values.get(i);
    this.names.add(name);
    this.values.add(new Vector<String>());
    return this.values.lastElement();
  }

  public String getAttributeAt(String name, boolean caseSensitive, int index) throws CacheException {
    Vector values = getAttributeValues(name, caseSensitive);
    if (index < 1 || index > values.size())
      throw new CacheException("rsb:item", "Invalid index " + index + " for the attribute " + name + ".");
    return (String)values.get(index - 1);
  }

  public int countAttribute(String name, boolean caseSensitive) throws CacheException {
    return getAttributeValues(name, caseSensitive).size();
  }

  /** The first value of the attribute, or null. */
  public String getAttribute(String name, boolean caseSensitive) throws CacheException {
    return getString(name, caseSensitive);
  }

  public Vector getAttributeValues(String name, boolean caseSensitive) {
    int i = indexOf(name, caseSensitive);
    return i < 0 ? new Vector<String>() : new Vector<String>(this.values.get(i));
  }

  /** Sets the values of the attribute, in place of those it had. */
  public void setAttributeValues(String name, Vector attrValues) {
    Vector<String> values = valuesOf(name);
    values.clear();
    for (Object value : attrValues)
      values.add((String)value);
  }

  public void setAttribute(String name, String value) {
    Vector<String> values = valuesOf(name);
    values.clear();
    values.add(value);
  }

  /** The names that match the pattern ('*' and '?'); null matches every name. */
  public Vector getAttributeNames(String pattern, boolean caseSensitive) {
    Vector<String> result = new Vector<String>();
    for (String name : this.names) {
      if (pattern == null || (caseSensitive ? name.equals(pattern) : PatternMatcher.matches(name, pattern)))
        result.add(name);
    }
    return result;
  }

  /**
   * A record in memory holds all its attributes at once, so there is no range to mark; items that
   * read their attributes from elsewhere mark ranges.
   */
  public void markRange(String start, String end) {
  }

  /** Swaps the places of the two attributes in the order of the names. */
  public void swapAttributes(String first, String second) {
    int i = indexOf(first, false);
    int j = indexOf(second, false);
    if (i >= 0 && j >= 0) {
      this.names.set(i, this.names.set(j, this.names.get(i)));
      this.values.set(i, this.values.set(j, this.values.get(i)));
    }
  }

  public boolean trySetAttribute(String name, String value) {
    setAttribute(name, value);
    return true;
  }

  /** Adds the value before the other values of the attribute. */
  public void insertAttribute(String name, String value) throws CacheException {
    valuesOf(name).add(0, value);
  }

  public void appendAttribute(String name, String value) throws CacheException {
    addValue(name, value);
  }

  /** The name of the attribute as it was set, or null. */
  public String findAttributeName(String name) {
    int i = indexOf(name, false);
    return i < 0 ? null : this.names.get(i);
  }

  public void removeAttribute(String name) throws CacheException {
    int i = indexOf(name, false);
    if (i >= 0) {
      this.names.remove(i);
      this.values.remove(i);
    }
  }

  /** The namespaces of the prefixes, the context the names are read in. */
  public HashMap getContext() {
    return new HashMap<String, String>(this.namespaces);
  }

  public void setValue(String name, String value) throws CacheException {
    setAttribute(name, value);
  }

  /** Sets the attribute to the one value. */
  public void putValue(String name, String value) {
    setAttribute(name, value);
  }

  /** Adds a value after the other values of the attribute. */
  public void addValue(String name, String value) {
    valuesOf(name).add(value);
  }

  public void addAttribute(String name, String value) {
    addValue(name, value);
  }

  /** Removes the attributes whose names match the pattern. */
  public void removeValues(String pattern) throws CacheException {
    for (Object name : getAttributeNames(pattern, false))
      removeAttribute((String)name);
  }

  public void addNamespace(String prefix, String uri) {
    this.namespaces.put(prefix, uri);
  }

  public Vector getValues(String name, boolean caseSensitive) {
    return getAttributeValues(name, caseSensitive);
  }

  public Vector getNames(String pattern, boolean caseSensitive) {
    return getAttributeNames(pattern, caseSensitive);
  }

  /** The values of all the attributes whose names match the pattern. */
  public Vector getItems(String pattern) {
    Vector<Object> items = new Vector<Object>();
    for (Object name : getAttributeNames(pattern, false))
      items.addAll(getAttributeValues((String)name, false));
    return items;
  }

  /** The first value of the attribute, or null. */
  public String getString(String name, boolean caseSensitive) {
    Vector values = getAttributeValues(name, caseSensitive);
    return values.isEmpty() ? null : (String)values.get(0);
  }

  public String getValue(String name) {
    return getString(name, false);
  }

  public int getValueCount(String name) {
    return getAttributeValues(name, false).size();
  }
}
