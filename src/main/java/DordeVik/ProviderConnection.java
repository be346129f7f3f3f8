package DordeVik;

/**
 * The connection as its statements (BaseStatement) see it: the permissions of the provider, the
 * cache database sessions, the cache settings, logging and the column metadata, all of the
 * CoreJiraConnection it is made for. The connection also tracks the statements it runs: it logs
 * each one.
 */
public class ProviderConnection {
  private final CoreJiraConnection connection;
  /** The most rows a CACHE stores; 0 for no limit. */
  public int maxRows;

  public ProviderConnection(CoreJiraConnection connection) {
    this.connection = connection;
  }

  public CoreJiraConnection getProvider() {
    return this.connection;
  }

  /** True when the provider permissions grant the operation (128 is CACHE and LOAD MEMORY). */
  public boolean isOperationAllowed(int operation) {
    return this.connection.hasProviderFlag(operation);
  }

  public boolean supports(int operation) {
    return isOperationAllowed(operation);
  }

  /** A new session on the cache database, whose changes its user commits when it is for update. */
  public Session2 openSession(boolean forUpdate) throws Exception {
    return this.connection.setRollbackFlag(forUpdate);
  }

  /**
   * The connection's data context: the tables LOAD MEMORY holds, which the connection's queries
   * then read; a new one, not the connection's, when asked for.
   */
  public Session2 getDataContext(boolean newContext) {
    if (newContext)
      return new MemoryDataContext(this.connection);
    if (!(this.connection.getSchemaSource() instanceof MemoryDataContext))
      this.connection.setSchemaSource(new MemoryDataContext(this.connection));
    return (MemoryDataContext)this.connection.getSchemaSource();
  }

  /** True when the connection reads its tables from the cache database (Offline): no live source is there to load. */
  public boolean isLocal() {
    return this.connection.isOffline();
  }

  public CacheOptions getCacheConfig() {
    return this.connection.getCacheMetadataSettings();
  }

  public ProviderOptions getOptions() {
    return this.connection.getProviderOptions();
  }

  public Dialect getDialect() {
    return this.connection.getDialectOrDefault();
  }

  public Expression[] getColumns(String catalog, String schema, String table) throws Exception {
    return this.connection.getColumnInfo(catalog, schema, table);
  }

  public void log(String message, int level, String category, String module) {
    this.connection.logMessage(message, level, category, module);
  }

  public boolean isTracing() {
    return this.connection.getLogLevel() >= 3;
  }

  public ProviderConnection getExecutionTracker() {
    return this;
  }

  /** Logs a statement that has run. */
  public void onStatementExecuted(String statementId, ProviderFactory command, Operation result) {
    log(ErrorFactory.format("Statement {0} executed: {1}", statementId, command.getSql()), 3, "EXEC", "Tracker");
  }

  /**
   * Stores the rows of a SELECT in the cache database, in the table it reads, with the options a
   * CACHE of it would have, and rewinds them for their reader.
   */
  public void autoCache(Operation rows, ProviderFactory select) throws Exception {
    Query query = new Query(null);
    query.setTarget(select.getTarget());
    query.setSource(select.getStatement());
    CacheStatement cache = new CacheStatement(false);
    cache.setConnection(this);
    cache.setCommand(new ProviderFactory(query));
    cache.reset();
    CacheConnection target = this.connection.setRollbackFlag(true);
    try {
      target.execute(rows, query.getTable(), cache.cacheOptions);
    } finally {
      target.close();
    }
    rows.seek(-1);
  }
}
