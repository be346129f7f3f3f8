package DordeVik;

/**
 * The metadata cache layer of the legacy path: it keeps only the kinds of metadata that the cache
 * settings flag, and drops entries by metadata kind.
 */
public class LegacyMetadataCacheDataAccess extends CachingDataAccess {

  public LegacyMetadataCacheDataAccess(CoreJiraConnection connection, Session2 delegate) {
    super(connection, delegate);
    this.flags = MetadataCacheDataAccess.getCacheFlags(connection);
  }

  /** Drops the entries of the kind that can hold the table; other kinds drop every entry of it. */
  public void invalidate(MetadataKind kind, String catalog, String schema, String table) {
    String name = null;
    if (kind == MetadataKind.Columns) {
      name = COLUMNS;
    } else if (kind == MetadataKind.Indexes) {
      name = INDEXES;
    } 
    invalidate(name, catalog, schema, table);
  }

  public void close() {
    clear();
  }
}
