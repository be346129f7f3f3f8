package DordeVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A client of a store of items, kept in memory by the client. An item is known by its id, a path
 * ("a/b" is a child of "a"). An item is selected before it is read or written; its children are
 * read a page at a time, the child marker naming the first child of the next page (empty after
 * the last). A missing item is a FileException of code 404; writing over an item that exists
 * needs replace.
 */
class ItemStoreClient {
  static final int PAGE_SIZE = 100;

  protected final Object owner;
  protected final Object callback;
  private final Hashtable<String, ItemRecord> items = new Hashtable<String, ItemRecord>();
  private final List<ItemRecord> pendingItems = new ArrayList<ItemRecord>();
  private String selected;
  private String childMarker = "";
  private boolean replace;
  /** What the client read last: the selected item, its children and a field of it. */
  protected ItemRecord item;
  protected Vector<ItemRecord> children = new Vector<ItemRecord>();
  protected String field;

  public ItemStoreClient(Object owner, Object callback) {
    this.owner = owner;
    this.callback = callback;
  }

  public void selectItem(String id) {
    this.selected = id;
    this.childMarker = "";
  }

  public void loadItem() {
    this.item = new ItemRecord();
    lookupItem("", this.selected, "", this.item);
  }

  /**
   * Copies the item of the id (in the container, when one is named) into the record; a version
   * given must be the item's.
   */
  public void lookupItem(String container, String id, String version, ItemRecord record) {
    ItemRecord stored = this.items.get(container.isEmpty() ? id : container + "/" + id);
    if (stored == null || (!version.isEmpty() && !version.equals(String.valueOf(stored.version))))
      throw new FileException(404, "The item " + id + " does not exist.");
    record.id = stored.id;
    record.contents = stored.contents;
    record.version = stored.version;
    record.fields = new Hashtable<String, String>(stored.fields);
  }

  /** The items that updateItem or insertItem writes. */
  public List<ItemRecord> getPendingItems() {
    return this.pendingItems;
  }

  /** Writes the pending items over the selected item, which must exist. */
  public void updateItem() {
    lookupItem("", this.selected, "", new ItemRecord());
    insertItem();
  }

  /** Writes the pending items as the selected item. */
  public void insertItem() {
    for (ItemRecord pending : this.pendingItems)
      store(pending.contents, pending.fields);
    this.pendingItems.clear();
  }

  private void store(String contents, Hashtable<String, String> fields) {
    ItemRecord stored = this.items.get(this.selected);
    ItemRecord record = new ItemRecord();
    record.id = this.selected;
    record.contents = contents;
    record.fields = new Hashtable<String, String>(fields);
    record.version = stored == null ? 1 : stored.version + 1;
    this.items.put(this.selected, record);
  }

  /** Reads the next page of the selected item's children. */
  public void loadChildren() {
    List<String> ids = new ArrayList<String>();
    for (String id : this.items.keySet()) {
      if (id.startsWith(this.selected + "/") && id.indexOf('/', this.selected.length() + 1) < 0 && id.compareTo(this.childMarker) >= 0)
        ids.add(id);
    }
    java.util.Collections.sort(ids);
    for (int i = 0; i < ids.size() && i < PAGE_SIZE; i++)
      this.children.add(this.items.get(ids.get(i)));
    this.childMarker = ids.size() > PAGE_SIZE ? ids.get(PAGE_SIZE) : "";
  }

  public String getChildMarker() {
    return this.childMarker;
  }

  public int textLength(String text) {
    return text == null ? 0 : text.length();
  }

  /** Reads a field of the selected item. */
  public void loadField(String name) {
    ItemRecord record = new ItemRecord();
    lookupItem("", this.selected, "", record);
    this.field = record.fields.get(name);
  }

  public void setReplace(boolean replace) {
    this.replace = replace;
  }

  /** Writes the contents of the selected item. */
  public void writeContents(String contents) {
    ItemRecord stored = this.items.get(this.selected);
    if (stored != null && !this.replace)
      throw new FileException(409, "The item " + this.selected + " already exists.");
    store(contents, stored == null ? new Hashtable<String, String>() : stored.fields);
  }
}
