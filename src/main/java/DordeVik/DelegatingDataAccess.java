package DordeVik;

/**
 * Base of the data access layers of a connection. Every call is passed on to the delegate; a layer
 * overrides the calls it adds its own work to.
 */
public abstract class DelegatingDataAccess implements Session2 {
  /** The connection this layer works for. */
  protected CoreJiraConnection connection;

  /** The data access the calls are passed on to. */
  protected Session2 delegate;

  public DelegatingDataAccess(CoreJiraConnection connection, Session2 delegate) {
    this.connection = connection;
    this.delegate = delegate;
  }

  @Override
  public Session2 getDelegate() {
    return this.delegate;
  }

  @Override
  public void open() throws Exception {
    this.delegate.open();
  }

  @Override
  public void connect() throws Exception {
    this.delegate.connect();
  }

  @Override
  public void disconnect() throws Exception {
    this.delegate.disconnect();
  }

  @Override
  public void reset() throws Exception {
    this.delegate.reset();
  }

  @Override
  public boolean isSupported() throws Exception {
    return this.delegate.isSupported();
  }

  @Override
  public void setAsyncMode(boolean asyncMode) throws Exception {
    this.delegate.setAsyncMode(asyncMode);
  }

  @Override
  public void start() throws Exception {
    this.delegate.start();
  }

  @Override
  public void stop() throws Exception {
    this.delegate.stop();
  }

  @Override
  public void flush() throws Exception {
    this.delegate.flush();
  }

  @Override
  public void setMaxIdle(int maxIdle) throws Exception {
    this.delegate.setMaxIdle(maxIdle);
  }

  @Override
  public boolean isReadOnly() throws Exception {
    return this.delegate.isReadOnly();
  }

  @Override
  public void setAutoCommit(boolean autoCommit) throws Exception {
    this.delegate.setAutoCommit(autoCommit);
  }

  @Override
  public void begin() throws Exception {
    this.delegate.begin();
  }

  @Override
  public void commit() throws Exception {
    this.delegate.commit();
  }

  @Override
  public void rollback() throws Exception {
    this.delegate.rollback();
  }

  @Override
  public void setTimeout(int seconds) throws Exception {
    this.delegate.setTimeout(seconds);
  }

  @Override
  public void cancel() throws Exception {
    this.delegate.cancel();
  }

  @Override
  public int executeUpdate() throws Exception {
    return this.delegate.executeUpdate();
  }

  @Override
  public ResultInfo[] getResults() throws Exception {
    return this.delegate.getResults();
  }

  @Override
  public void prepare(TableRef table) throws Exception {
    this.delegate.prepare(table);
  }

  @Override
  public TableRef resolveTable(TableExpression columnExp) throws Exception {
    return this.delegate.resolveTable(columnExp);
  }

  @Override
  public TableInfo getTableInfo(TableRef table) throws Exception {
    return this.delegate.getTableInfo(table);
  }

  @Override
  public Operation createOperation(TableRef table, DataSource profile, int elpKind) throws Exception {
    return this.delegate.createOperation(table, profile, elpKind);
  }

  @Override
  public CatalogInfo[] getCatalogs(String likeString) throws Exception {
    return this.delegate.getCatalogs(likeString);
  }

  @Override
  public CatalogInfo[] getCatalogs() throws Exception {
    return this.delegate.getCatalogs();
  }

  @Override
  public SchemaInfo[] getSchemas(String catalog) throws Exception {
    return this.delegate.getSchemas(catalog);
  }

  @Override
  public <T extends TableEntry> T[] getTables(String catalog, String schema, String table, String[] types) throws Exception {
    return this.delegate.getTables(catalog, schema, table, types);
  }

  @Override
  public <T extends Expression> T[] getColumns(String catalog, String schema, String table) throws Exception {
    return this.delegate.getColumns(catalog, schema, table);
  }

  @Override
  public IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception {
    return this.delegate.getIndexes(catalog, schema, table);
  }

  @Override
  public KeyInfo[] getKeys(String catalog, String schema, String table) throws Exception {
    return this.delegate.getKeys(catalog, schema, table);
  }

  @Override
  public KeyInfo[] getKeys(String catalog, String schema, String table, int kind) throws Exception {
    return this.delegate.getKeys(catalog, schema, table, kind);
  }

  @Override
  public RowIdentifier[] getRowIdentifiers(String catalog, String schema, String table, int scope) throws Exception {
    return this.delegate.getRowIdentifiers(catalog, schema, table, scope);
  }

  @Override
  public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception {
    return this.delegate.getProcedures(catalog, schema, procedure);
  }

  @Override
  public <T extends ProcedureParameter> T[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception {
    return this.delegate.getProcedureParameters(catalog, schema, procedure);
  }
}
