package DordeVik;

/**
 * Item lookups and updates on top of ItemStoreClient.
 */
class ItemStateManager extends ItemStoreClient {
  private ConnectorContext context;

  public ItemStateManager(Object p, Object c, ConnectorContext context) {
    super(p, c);
    this.context = context;
  }

  public void reloadItem(String rsid) {
    selectItem(rsid);
    loadItem();
  }

  /**
   * The lookup fills the record, and the pending list is cleared so it holds only this record when
   * updateItem runs.
   */
  public void replaceItem(String rsid) {
    try {
      ItemRecord newItem = new ItemRecord();
      lookupItem("", rsid, "", newItem);
      getPendingItems().clear();
      getPendingItems().add(newItem);
    } catch (Throwable e) {
      throw e;
    }
    selectItem(rsid);
    updateItem();
  }

  /** will not throw an exception and returns true if the itemname is valid */
  public boolean isValidItem(String rsid) {
    // Only FileException counts as invalid; any other exception still propagates.
    try {
      ItemRecord newItem = new ItemRecord();
      lookupItem("", rsid, "", newItem);
    } catch (FileException ex) {
      return false;
    }
    return true;
  }

  /** Loads the item's children page by page until no marker is left. */
  public void refreshAll(String rsid) {
    // Children are loaded page by page until the marker for the next page is empty.
    selectItem(rsid);
    do {
      loadChildren();
    } while (textLength(getChildMarker()) > 0);
  }

  public void setField(String rsid, String fieldName) {
    selectItem(rsid);
    loadField(fieldName);
  }

  public void reload(String rsid) {
    reloadItem(rsid);
  }

  /**
   * The looked-up record gets the new contents and becomes the only pending item before it is
   * inserted.
   */
  public void replaceValue(String id, String contents) {
    ItemRecord newItem = new ItemRecord();
    lookupItem("", id, "", newItem);
    newItem.setContents(contents);
    getPendingItems().clear();
    getPendingItems().add(newItem);
    selectItem(id);
    insertItem();
  }

  public void setValue(String id, String contents) {
    selectItem(id);
    setReplace(true);
    writeContents(contents);
  }
}
