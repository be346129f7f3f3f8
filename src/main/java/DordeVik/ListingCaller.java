package DordeVik;

import java.util.Vector;

/**
 * What asked for a listing: it collects the entries, each a row of its path, whether it is a
 * folder, its time, its size as text and its extra text.
 */
public class ListingCaller {
  private final Vector<Row> entries = new Vector<Row>();

  public void addEntry(String path, boolean isFolder, long modifiedAt, String size, String extra) {
    Row entry = new Row();
    entry.set("path", path);
    entry.set("folder", isFolder);
    entry.set("modified", modifiedAt);
    entry.set("size", size);
    entry.set("extra", extra);
    this.entries.add(entry);
  }

  public Vector<Row> getEntries() {
    return this.entries;
  }
}
