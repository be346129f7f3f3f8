package DordeVik;

import java.util.Vector;

/**
 * Results of metadata queries, kept by query name, catalog, schema and table. A query with further
 * arguments (table types, key kind) adds them to its name. Entries are dropped by table or all at
 * once.
 */
public class MetadataCache {
  private Vector<Entry> entries = new Vector<Entry>();

  public MetadataCache() {
  }

  /** The result kept for the query, or null. */
  public synchronized Object get(String name, String catalog, String schema, String table) {
    for (Entry entry : this.entries) {
      if (entry.name.equals(name) && same(entry.catalog, catalog) && same(entry.schema, schema) && same(entry.table, table))
        return entry.value; 
    } 
    return null;
  }

  public synchronized void put(String name, String catalog, String schema, String table, Object value) {
    for (Entry entry : this.entries) {
      if (entry.name.equals(name) && same(entry.catalog, catalog) && same(entry.schema, schema) && same(entry.table, table)) {
        entry.value = value;
        return;
      } 
    } 
    this.entries.add(new Entry(name, catalog, schema, table, value));
  }

  /**
   * Drops the entries of the query name (every name when null, and names with further arguments
   * too) that can hold the table. A null or empty part on either side matches any value, so a
   * result fetched for every table is dropped along with the table's own.
   */
  public synchronized void invalidate(String name, String catalog, String schema, String table) {
    for (int i = this.entries.size() - 1; i >= 0; i--) {
      Entry entry = this.entries.get(i);
      if ((name == null || entry.name.equals(name) || entry.name.startsWith(name + "|")) && matches(entry.catalog, catalog) && matches(entry.schema, schema) && matches(entry.table, table))
        this.entries.remove(i); 
    } 
  }

  /** Drops every entry of the table's catalog, schema and table. */
  public void invalidate(ProviderInfo table) {
    invalidate(null, table.getCatalog(), table.getSchema(), table.getTableName());
  }

  public synchronized void clear() {
    this.entries.clear();
  }

  private static boolean same(String a, String b) {
    return (a == null) ? (b == null) : a.equalsIgnoreCase(b);
  }

  private static boolean matches(String a, String b) {
    return BooleanUtils.isNullOrEmpty(a) || BooleanUtils.isNullOrEmpty(b) || a.equalsIgnoreCase(b);
  }

  private static class Entry {
    String name;
    String catalog;
    String schema;
    String table;
    Object value;

    Entry(String name, String catalog, String schema, String table, Object value) {
      this.name = name;
      this.catalog = catalog;
      this.schema = schema;
      this.table = table;
      this.value = value;
    }
  }
}
