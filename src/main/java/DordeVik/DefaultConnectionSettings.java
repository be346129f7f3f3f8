package DordeVik;

/**
 * The settings of one CoreJiraConnection: the values read from its properties when it opens
 * (cache driver and connection, default location) and the session settings of the JDBC layer.
 */
class DefaultConnectionSettings implements ConnectionSettings {
  private final CoreJiraConnection connection;
  private String cacheDriver;
  private String cacheConnection;
  private int fetchSize;
  private int maxRows;
  private int queryTimeout;
  private boolean autoCommit = true;
  private WarningInfo warnings;

  DefaultConnectionSettings(CoreJiraConnection connection) {
    this.connection = connection;
  }

  public void load() throws CacheException {
    this.cacheDriver = this.connection.getStringProperty("CacheDriver");
    this.cacheConnection = this.connection.getStringProperty("CacheConnection");
    this.queryTimeout = this.connection.getIntProperty("Timeout", 0);
  }

  public void close() {
    this.cacheDriver = null;
    this.cacheConnection = null;
    this.warnings = null;
  }

  /**
   * The product's default location with its environment variables expanded.
   */
  public String getDefaultLocation() throws CacheException {
    return BooleanUtils.normalizePath(JiraDriverConfig.getProductInfo("DefaultLocation"));
  }

  public String getCacheDriver() {
    return this.cacheDriver;
  }

  public String getCacheConnection() {
    return this.cacheConnection;
  }

  public void setCatalog(String catalog) throws AsnException {
    this.connection.setProperty("catalog", catalog);
  }

  public String getCatalog() throws AsnException {
    return this.connection.getCatalog();
  }

  public void setFetchSize(int max) throws AsnException {
    this.fetchSize = max;
  }

  public int getFetchSize() throws AsnException {
    return this.fetchSize;
  }

  public void setMaxRows(int max) throws AsnException {
    this.maxRows = max;
  }

  public int getMaxRows() throws AsnException {
    return this.maxRows;
  }

  public void setQueryTimeout(int seconds) throws AsnException {
    this.queryTimeout = seconds;
  }

  public int getQueryTimeout() throws AsnException {
    return this.queryTimeout;
  }

  public void setAutoCommit(boolean autoCommit) throws AsnException {
    try {
      this.connection.setAutoCommit(autoCommit);
    } catch (AsnException e) {
      throw e;
    } catch (CacheException e) {
      throw new AsnException(AsnException.messageOf(e));
    }
    this.autoCommit = autoCommit;
  }

  public boolean getAutoCommit() throws AsnException {
    return this.autoCommit;
  }

  public boolean isClosed() {
    return !this.connection.isConnected();
  }

  public boolean isReadOnly() {
    return this.connection.getBooleanProperty("Readonly", false);
  }

  public void setWarningListener(WarningInfo warning) throws AsnException {
    this.warnings = warning;
  }

  public WarningInfo getWarnings() {
    return this.warnings;
  }
}
