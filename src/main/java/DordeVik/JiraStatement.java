package DordeVik;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * The java.sql.Statement of a JiraConnection. It runs SQL through the connection's QueryProcessor
 * and holds the operation of the last run: its current result is a JiraResultSet when it has
 * columns, otherwise an update count. Several statements in one SQL text give a Fetchable
 * operation, which getMoreResults walks. What no job reaches throws SQLFeatureNotSupportedException.
 */
public class JiraStatement implements Statement {
  private static final Object[] NO_PARAMETERS = new Object[0];

  private final JiraConnection connection;
  private Operation operation;
  private JiraResultSet resultSet;
  private int updateCount = -1;
  private int maxRows;
  private int queryTimeout;
  private int fetchSize;
  private boolean closed;

  JiraStatement(JiraConnection connection) {
    this.connection = connection;
  }

  void checkOpen() throws SQLException {
    if (this.closed)
      throw new SQLException("The statement is closed.");
  }

  /**
   * Runs the SQL with the values of its parameter markers, after closing the last result.
   *
   * @return true when the first result has columns.
   */
  boolean run(String sql, Object[] parameters) throws SQLException {
    checkOpen();
    closeResult();
    try {
      this.operation = this.connection.getCoreConnection().getQueryProcessor().execute(sql, parameters, this.maxRows);
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
    return readResult();
  }

  /**
   * Makes the operation's current result the statement's: a result set when it has columns,
   * otherwise its affected rows as the update count.
   */
  private boolean readResult() throws SQLException {
    try {
      ResultColumn[] columns = this.operation.getColumns();
      if (columns != null && columns.length > 0) {
        this.resultSet = new JiraResultSet(this, this.operation, columns);
        return true;
      }
      this.updateCount = this.operation.getAffectedRows();
      return false;
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
  }

  /**
   * Closes the result set and the operation. A result set closes its own operation unless that
   * is Fetchable: then the statement owns it, as it walks on to the next result.
   */
  private void closeResult() throws SQLException {
    Operation operation = this.operation;
    JiraResultSet resultSet = this.resultSet;
    this.operation = null;
    this.resultSet = null;
    this.updateCount = -1;
    if (resultSet != null)
      resultSet.close();
    try {
      if (operation != null && (resultSet == null || operation instanceof Fetchable))
        operation.close();
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
  }

  /**
   * Runs SQL that must give rows, and returns them.
   */
  ResultSet query(String sql, Object[] parameters) throws SQLException {
    if (!run(sql, parameters))
      throw new SQLException("The statement gives no rows.");
    return this.resultSet;
  }

  /**
   * Runs SQL that must give no rows, and returns the rows it affected.
   */
  int update(String sql, Object[] parameters) throws SQLException {
    if (run(sql, parameters))
      throw new SQLException("The statement gives rows.");
    return this.updateCount;
  }

  public ResultSet executeQuery(String sql) throws SQLException {
    return query(sql, NO_PARAMETERS);
  }

  public int executeUpdate(String sql) throws SQLException {
    return update(sql, NO_PARAMETERS);
  }

  public boolean execute(String sql) throws SQLException {
    return run(sql, NO_PARAMETERS);
  }

  public ResultSet getResultSet() throws SQLException {
    checkOpen();
    return this.resultSet;
  }

  public int getUpdateCount() throws SQLException {
    checkOpen();
    return this.updateCount;
  }

  /**
   * Closes the current result set and moves to the result of the next statement, if the
   * operation is Fetchable and its statements are not done.
   */
  public boolean getMoreResults() throws SQLException {
    checkOpen();
    if (!(this.operation instanceof Fetchable)) {
      closeResult();
      return false;
    }
    Fetchable results = (Fetchable)this.operation;
    if (this.resultSet != null)
      this.resultSet.close();
    this.resultSet = null;
    this.updateCount = -1;
    try {
      if (results.isDone() || !results.hasMoreRows() || results.isDone()) {
        closeResult();
        return false;
      }
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
    return readResult();
  }

  public int getMaxRows() throws SQLException {
    checkOpen();
    return this.maxRows;
  }

  public void setMaxRows(int max) throws SQLException {
    checkOpen();
    this.maxRows = max;
  }

  public int getQueryTimeout() throws SQLException {
    checkOpen();
    return this.queryTimeout;
  }

  public void setQueryTimeout(int seconds) throws SQLException {
    checkOpen();
    this.queryTimeout = seconds;
  }

  public int getFetchSize() throws SQLException {
    checkOpen();
    return this.fetchSize;
  }

  public void setFetchSize(int rows) throws SQLException {
    checkOpen();
    this.fetchSize = rows;
  }

  public Connection getConnection() throws SQLException {
    checkOpen();
    return this.connection;
  }

  public SQLWarning getWarnings() throws SQLException {
    checkOpen();
    return null;
  }

  public void clearWarnings() throws SQLException {
    checkOpen();
  }

  public void close() throws SQLException {
    if (this.closed)
      return;
    closeResult();
    this.closed = true;
  }

  public boolean isClosed() {
    return this.closed;
  }

  public int getMaxFieldSize() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setMaxFieldSize(int max) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setEscapeProcessing(boolean enable) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void cancel() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setCursorName(String name) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setFetchDirection(int direction) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int getFetchDirection() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int getResultSetConcurrency() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int getResultSetType() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void addBatch(String sql) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void clearBatch() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int[] executeBatch() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean getMoreResults(int current) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /** The key values of the rows the last write gave back; no rows when it gave none. */
  public ResultSet getGeneratedKeys() throws SQLException {
    checkOpen();
    Operation current = this.operation instanceof MultipleResultSet ? ((MultipleResultSet)this.operation).getCurrentResult() : this.operation;
    Operation keys = current instanceof TableOperation ? ((TableOperation)current).getGeneratedKeys() : null;
    try {
      if (keys == null)
        keys = new TableOperation(null, null, new java.util.ArrayList<Row>());
      return new JiraResultSet(this, keys, keys.getColumns());
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
  }

  public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int executeUpdate(String sql, String[] columnNames) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean execute(String sql, int[] columnIndexes) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean execute(String sql, String[] columnNames) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int getResultSetHoldability() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setPoolable(boolean poolable) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean isPoolable() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void closeOnCompletion() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean isCloseOnCompletion() throws SQLException {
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
