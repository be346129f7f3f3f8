package DordeVik;

/**
 * A <code>Session2</code> that forwards calls to an optional delegate. Where a call returns a result
 * and no delegate is set, a <code>CacheException</code> reports that the feature is not supported.
 */
public final class DelegatingSession extends SessionBase implements Session2 {

  /**
   * The <code>Session2</code> used to pass on commands to. This can be null if
   * there is no delegate.
   */
  private Session2 delegate;

  public DelegatingSession(Frame parent, Session2 delegate) {
    super(parent);
    this.delegate = delegate;
  }

  /**
   * Methods that return a result throw CacheException when there is no delegate; methods that
   * return void do nothing in that case.
   */
  @Override
  public boolean isSupported() throws Exception {
    if (delegate != null) {
      return delegate.isSupported();
    } else {
      throw new CacheException("", ErrorFactory.localize("Feature is not supported."));
    }

  }

  @Override
  public void setAsyncMode(boolean asyncMode) throws Exception {
    if (delegate != null) {
      delegate.setAsyncMode(asyncMode);
    }
  }

  @Override
  public void start() throws Exception {
    if (delegate != null) {
      delegate.start();
    }
  }

  @Override
  public void stop() throws Exception {
    if (delegate != null) {
      delegate.stop();
    }
  }

  @Override
  public void flush() throws Exception {
    if (delegate != null) {
      delegate.flush();
    }
  }

  @Override
  public Session2 getDelegate() throws Exception {
    return delegate;
  }

  @Override
  public int executeUpdate() throws Exception {
    if (delegate != null) {
      return delegate.executeUpdate();
    }
    throw new CacheException("", ErrorFactory.localize("Feature is not supported."));
  }

  @Override
  public void setMaxIdle(int maxIdle) throws Exception {
    if (delegate != null) {
      delegate.setMaxIdle(maxIdle);
    }
  }

  @Override
  public void prepare(TableRef table) throws Exception {
    if (delegate != null) {
      delegate.prepare(table);
    }
  }

  /**
   * Cancel is never forwarded, even when a delegate is set.
   */
  @Override
  public void cancel() throws Exception {
  }

  @Override
  public ResultInfo[] getResults() throws Exception {
    if (delegate != null) {
      return delegate.getResults();
    } else {
      throw new CacheException("", ErrorFactory.localize("Feature is not supported."));
    }
  }

  @Override
  public CatalogInfo[] getCatalogs(String likeString) throws Exception {
    if (delegate != null) {
      return delegate.getCatalogs(likeString);
    }
    throw new CacheException("", ErrorFactory.localize("Feature is not supported."));
  }

  @Override
  public TableDescriptor[] getTables(String catalog, String schema, String tab, String cols[]) throws Exception {
    if (delegate != null) {
      return delegate.getTables(catalog, schema, tab, cols);
    }
    throw new CacheException("", ErrorFactory.localize("Feature is not supported."));
  }

  @Override
  public IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception {
    if (delegate != null) {
      return delegate.getIndexes(catalog, schema, table);
    }
    throw new CacheException("", ErrorFactory.localize("Feature is not supported."));
  }

  @Override
  public KeyInfo[] getKeys(String catalog, String schema, String table) throws Exception {
    if (delegate != null) {
      return delegate.getKeys(catalog, schema, table);
    }
    throw new CacheException("", ErrorFactory.localize("Feature is not supported."));
  }

  @Override
  public RowIdentifier[] getRowIdentifiers(String catalog, String schema, String table, int scope) throws Exception {
    if (delegate != null) {
      return delegate.getRowIdentifiers(catalog, schema, table, scope);
    }
    throw new CacheException("", ErrorFactory.localize("Feature is not supported."));
  }

  @Override
  public Expression[] getColumns(String catalog, String schema, String table) throws Exception {
    if (delegate != null) {
      return delegate.getColumns(catalog, schema, table);
    }
    throw new CacheException("", ErrorFactory.localize("Feature is not supported."));
  }

  @Override
  public ProcedureInfo[] getProcedures(String c, String s, String p) throws Exception {
    if (delegate != null) {
      return delegate.getProcedures(c, s, p);
    }
    throw new CacheException("", ErrorFactory.localize("Feature is not supported."));
  }

  @Override
  public Parameter[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception {
    if (delegate != null) {
      return delegate.getProcedureParameters(catalog, schema, procedure);
    }
    throw new CacheException("", ErrorFactory.localize("Feature is not supported."));
  }

  @Override
  public TableRef resolveTable(TableExpression columnExp) throws Exception {
    if (delegate != null) {
      return delegate.resolveTable(columnExp);
    }
    throw new CacheException("", ErrorFactory.localize("Feature is not supported."));
  }

  @Override
  public TableInfo getTableInfo(TableRef table) throws Exception {
    if (delegate != null) {
      return delegate.getTableInfo(table);
    }
    throw new CacheException("", ErrorFactory.localize("Feature is not supported."));
  }

  @Override
  public Operation createOperation(TableRef table, DataSource profile, int elpKind) throws Exception {
    if (delegate != null) {
      return delegate.createOperation(table, profile, elpKind);
    }
    throw new CacheException("", ErrorFactory.localize("Feature is not supported."));
  }

  @Override
  public void connect() throws Exception {
    // beginCall runs before the delegate check, so it happens even when there is no delegate.
    beginCall(CallKind.CALL_TABLE_DATA);
    try {
      if (delegate != null) {
        delegate.connect();
      }
    } catch (CacheException e) {
      // A retry happens only when the cause chain includes StackTraceException and the retry count
      // is non-zero; any other CacheException is rethrown unchanged.
      if (BooleanUtils.isCausedBy(e, StackTraceException.class) && getRetryCount() != 0) {
        // Mark the OAuth token as expired and try again.
        settings.set("oauthexpiresin", (Object)"1");

        // The recursive call runs beginCall again, so any limit on retries depends on what
        // beginCall and getRetryCount do.
        connect();
      } else {
        throw e;
      }
    }
  }

  @Override
  public void disconnect() throws Exception {
    // Local resources are released first, even when there is no delegate to disconnect.
    releaseResources();
    if (delegate != null) {
      delegate.disconnect();
    }
  }

  @Override
  public void reset() throws Exception {
    if (delegate != null) {
      delegate.reset();
    }
  }
}
