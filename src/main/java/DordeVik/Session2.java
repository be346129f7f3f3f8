package DordeVik;

/**
 * The data access of a connection: opening and connecting to the source, transactions, metadata
 * queries and the operations that read and write tables. Data accesses are layered: a layer holds a
 * delegate, which <code>getDelegate</code> returns, and <code>null</code> ends the chain.
 * <p>
 * The column, table and procedure parameter queries return arrays whose element type the caller
 * chooses within the bound (<code>Expression</code>, <code>TableEntry</code>,
 * <code>ProcedureParameter</code>), because callers read them as the base type while some layers
 * declare them with a sub type (<code>TableDescriptor</code>, <code>Parameter</code>). An implementation hands on the array it was given, or builds one of the
 * element type it declares.
 * <p>
 * Members with a default are optional: a void call does nothing, and a call that returns a result
 * reports that the feature is not supported, as <code>DelegatingSession</code> does without a
 * delegate.
 */
public interface Session2 {

  /** Returns the data access this one forwards to, or null at the end of the chain. */
  Session2 getDelegate() throws Exception;

  /** Opens the data access for metadata queries. */
  default void open() throws Exception {
  }

  /** Connects to the source. */
  void connect() throws Exception;

  /** Disconnects from the source and releases what the connection held. */
  void disconnect() throws Exception;

  /** Drops the state of the data access, so it can be used again. */
  void reset() throws Exception;

  /** True when the data access can serve the calls of this interface at all. */
  boolean isSupported() throws Exception;

  void setAsyncMode(boolean asyncMode) throws Exception;

  void start() throws Exception;

  void stop() throws Exception;

  void flush() throws Exception;

  void setMaxIdle(int maxIdle) throws Exception;

  /** A data access is writable unless it says otherwise. */
  default boolean isReadOnly() throws Exception {
    return false;
  }

  default void setAutoCommit(boolean autoCommit) throws Exception {
  }

  default void begin() throws Exception {
  }

  default void commit() throws Exception {
  }

  default void rollback() throws Exception {
  }

  /** Sets the timeout of the calls to the source, in seconds. */
  default void setTimeout(int seconds) throws Exception {
  }

  /** Cancels the call in progress. */
  void cancel() throws Exception;

  /** Runs the prepared update and returns the number of affected rows. */
  int executeUpdate() throws Exception;

  ResultInfo[] getResults() throws Exception;

  void prepare(TableRef table) throws Exception;

  TableRef resolveTable(TableExpression columnExp) throws Exception;

  TableInfo getTableInfo(TableRef table) throws Exception;

  Operation createOperation(TableRef table, DataSource profile, int elpKind) throws Exception;

  /** Catalogs whose name matches the like pattern; null matches every catalog. */
  CatalogInfo[] getCatalogs(String likeString) throws Exception;

  /** Every catalog. */
  default CatalogInfo[] getCatalogs() throws Exception {
    return getCatalogs((String)null);
  }

  default SchemaInfo[] getSchemas(String catalog) throws Exception {
    throw notSupported();
  }

  /** Tables of the given types; null types mean every type. */
  <T extends TableEntry> T[] getTables(String catalog, String schema, String table, String[] types) throws Exception;

  <T extends Expression> T[] getColumns(String catalog, String schema, String table) throws Exception;

  default IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception {
    throw notSupported();
  }

  KeyInfo[] getKeys(String catalog, String schema, String table) throws Exception;

  /**
   * Keys of the given kind. Null means that the source has no keys of its own, and the caller
   * derives them from the column references.
   */
  default KeyInfo[] getKeys(String catalog, String schema, String table, int kind) throws Exception {
    return null;
  }

  RowIdentifier[] getRowIdentifiers(String catalog, String schema, String table, int scope) throws Exception;

  ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception;

  <T extends ProcedureParameter> T[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception;

  /** Closes the data access: it disconnects. */
  default void close() throws Exception {
    disconnect();
  }

  /** Prepares a command of SQL text for the source. */
  default PreparedRequest prepare(ExecutionRequest request) throws Exception {
    throw notSupported();
  }

  /** Runs a prepared command with the values of the source, in at most the timeout's seconds (0: no limit). */
  default Operation execute(PreparedRequest request, DataSource source, int timeout) throws Exception {
    throw notSupported();
  }

  /** The error of an optional call that the data access does not serve. */
  static CacheException notSupported() {
    return new CacheException("", ErrorFactory.localize("Feature is not supported."));
  }
}
