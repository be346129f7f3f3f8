package DordeVik;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The java.sql.Connection that JiraDriver returns. It forwards to its CoreJiraConnection; what no
 * job reaches yet throws SQLFeatureNotSupportedException.
 */
public class JiraConnection implements Connection {
  private final CoreJiraConnection connection;
  private boolean closed;

  JiraConnection(CoreJiraConnection connection) {
    this.connection = connection;
  }

  /**
   * The connection that this one forwards to.
   */
  public CoreJiraConnection getCoreConnection() {
    return this.connection;
  }

  public void close() throws SQLException {
    if (this.closed)
      return;
    this.closed = true;
    try {
      this.connection.close();
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
  }

  public boolean isClosed() {
    return this.closed;
  }

  private void checkOpen() throws SQLException {
    if (this.closed)
      throw new SQLException("The connection is closed.", "08003");
  }

  public void setAutoCommit(boolean autoCommit) throws SQLException {
    checkOpen();
    try {
      this.connection.getConnectionSettings().setAutoCommit(autoCommit);
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
  }

  public boolean getAutoCommit() throws SQLException {
    checkOpen();
    try {
      return this.connection.getConnectionSettings().getAutoCommit();
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
  }

  public void commit() throws SQLException {
    checkOpen();
    try {
      this.connection.commitTransaction();
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
  }

  public void rollback() throws SQLException {
    checkOpen();
    try {
      this.connection.rollbackTransaction();
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
  }

  public boolean isReadOnly() throws SQLException {
    checkOpen();
    try {
      return this.connection.isReadOnlyFlag();
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
  }

  /**
   * A hint only: once a connection is open it keeps the Readonly property it was opened with.
   */
  public void setReadOnly(boolean readOnly) throws SQLException {
    checkOpen();
    this.connection.setConnectionProperty("Readonly", String.valueOf(readOnly));
  }

  public String getCatalog() throws SQLException {
    checkOpen();
    return this.connection.getCatalog();
  }

  public void setCatalog(String catalog) throws SQLException {
    checkOpen();
    try {
      this.connection.getConnectionSettings().setCatalog(catalog);
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
  }

  public String getSchema() throws SQLException {
    checkOpen();
    return this.connection.getSchema();
  }

  /**
   * A hint only, like setReadOnly.
   */
  public void setSchema(String schema) throws SQLException {
    checkOpen();
    this.connection.setConnectionProperty("schema", schema);
  }

  public boolean isValid(int timeout) {
    return !this.closed && this.connection.isConnected();
  }

  public SQLWarning getWarnings() throws SQLException {
    checkOpen();
    WarningInfo warning = this.connection.getConnectionSettings().getWarnings();
    return warning == null ? null : new SQLWarning(warning.getMessage());
  }

  public void clearWarnings() throws SQLException {
    checkOpen();
    try {
      this.connection.getConnectionSettings().setWarningListener(null);
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
  }

  public int getTransactionIsolation() throws SQLException {
    checkOpen();
    return TRANSACTION_NONE;
  }

  public void setTransactionIsolation(int level) throws SQLException {
    if (level != TRANSACTION_NONE)
      throw new SQLFeatureNotSupportedException();
  }

  public Statement createStatement() throws SQLException {
    checkOpen();
    return new JiraStatement(this);
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException {
    checkOpen();
    return new JiraPreparedStatement(this, sql);
  }

  public CallableStatement prepareCall(String sql) throws SQLException {
    checkOpen();
    return new JiraCallableStatement(this, sql);
  }

  public String nativeSQL(String sql) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public DatabaseMetaData getMetaData() throws SQLException {
    checkOpen();
    return new JiraDatabaseMetaData(this);
  }

  /**
   * Only forward-only, read-only result sets are supported.
   */
  public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
    if (resultSetType != ResultSet.TYPE_FORWARD_ONLY || resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
      throw new SQLFeatureNotSupportedException();
    return createStatement();
  }

  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    if (resultSetType != ResultSet.TYPE_FORWARD_ONLY || resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
      throw new SQLFeatureNotSupportedException();
    return prepareStatement(sql);
  }

  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Map<String, Class<?>> getTypeMap() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setHoldability(int holdability) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int getHoldability() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Savepoint setSavepoint() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Savepoint setSavepoint(String name) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void rollback(Savepoint savepoint) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void releaseSavepoint(Savepoint savepoint) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Clob createClob() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Blob createBlob() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public NClob createNClob() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public SQLXML createSQLXML() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setClientInfo(String name, String value) throws SQLClientInfoException {
    throw new SQLClientInfoException();
  }

  public void setClientInfo(Properties properties) throws SQLClientInfoException {
    throw new SQLClientInfoException();
  }

  public String getClientInfo(String name) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Properties getClientInfo() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void abort(Executor executor) throws SQLException {
    close();
  }

  public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int getNetworkTimeout() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(this))
      return iface.cast(this);
    throw new SQLException("Not a wrapper for " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface) {
    return iface.isInstance(this);
  }
}
