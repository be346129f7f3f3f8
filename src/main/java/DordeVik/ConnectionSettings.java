package DordeVik;

/**
 * Session-level settings; every accessor except isClosed, isReadOnly and getWarnings can throw
 * AsnException.
 */
interface ConnectionSettings {

  public abstract void setCatalog(String catalog)
      throws AsnException;

  public abstract String getCatalog()
      throws AsnException;

  public abstract void setFetchSize(int max)
      throws AsnException;

  public abstract int getFetchSize()
      throws AsnException;

  public abstract void setMaxRows(int max)
      throws AsnException;

  public abstract int getMaxRows()
      throws AsnException;

  /**
   * The value is in seconds, as the parameter name states.
   */
  public abstract void setQueryTimeout(int seconds)
      throws AsnException;

  public abstract int getQueryTimeout()
      throws AsnException;

  public abstract void setAutoCommit(boolean ab)
      throws AsnException;

  public abstract boolean getAutoCommit()
      throws AsnException;

  public abstract boolean isClosed();

  public abstract boolean isReadOnly();

  public abstract void setWarningListener(WarningInfo o)
      throws AsnException;

  public abstract WarningInfo getWarnings();

  /**
   * Reads the connection's settings; load runs when the connection opens, close when it closes.
   */
  public abstract void load() throws CacheException;

  public abstract void close();

  public abstract String getDefaultLocation() throws CacheException;

  public abstract String getCacheDriver();

  public abstract String getCacheConnection();
}
