package DordeVik;

/**
 * The metadata cache layer: it keeps the kinds of metadata that the cache settings flag in the
 * connection's metadata cache store, which <code>connect</code> attaches.
 */
public class MetadataCacheDataAccess extends CachingDataAccess {

  public MetadataCacheDataAccess(CoreJiraConnection connection, Session2 delegate) {
    super(connection, delegate);
    this.flags = getCacheFlags(connection);
  }

  /**
   * CacheMetadata flags every kind of metadata. Table columns are also flagged by
   * CacheMetadataTableColumns, which is on unless the provider or the connection turns it off.
   */
  public static MetadataCacheFlags getCacheFlags(CoreJiraConnection connection) {
    boolean all = connection.getBooleanProperty("cachemetadata", false);
    MetadataCacheFlags flags = new MetadataCacheFlags();
    flags.catalogs = all;
    flags.schemas = all;
    flags.tables = all;
    flags.procedures = all;
    flags.parameters = all;
    flags.indexes = all;
    flags.keys = all;
    flags.columns = all || connection.getBooleanProperty("cachemetadatatablecolumns", connection.getBooleanValue(SettingKey.CacheMetadataTableColumns, true));
    return flags;
  }

  /** Attaches the connection's metadata cache store; the delegate is connected by the connection. */
  @Override
  public void connect() throws Exception {
    this.cache = this.connection.getMetadataCacheStore();
  }

  public MetadataCache getMetadataCache() {
    return this.cache;
  }

  public void close() {
    clear();
  }
}
