package DordeVik;

import java.util.Hashtable;

/**
 * An item of an item store: its id, its contents, its fields and its version (counted up by each
 * write).
 */
public class ItemRecord {
  String id;
  String contents = "";
  int version;
  Hashtable<String, String> fields = new Hashtable<String, String>();

  public String getContents() {
    return this.contents;
  }

  public void setContents(String contents) {
    this.contents = contents;
  }
}
