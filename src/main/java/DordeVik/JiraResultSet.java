package DordeVik;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * The java.sql.ResultSet of a JiraStatement: a forward-only, read-only cursor over an operation's
 * rows. Column numbers are one-based. Each getter converts the operation's value in one place per
 * Java type; a value that cannot be converted gives an SQLException with SQL state 22018.
 */
public class JiraResultSet implements ResultSet {
  private final JiraStatement statement;
  private final Operation operation;
  private final JiraResultSetMetaData metaData;
  /** The one-based number of the current row; 0 before the first row. */
  private int row;
  private boolean afterLast;
  private boolean wasNull;
  private int fetchSize;
  private boolean closed;

  JiraResultSet(JiraStatement statement, Operation operation, ResultColumn[] columns) {
    this.statement = statement;
    this.operation = operation;
    this.metaData = new JiraResultSetMetaData(columns);
  }

  private void checkOpen() throws SQLException {
    if (this.closed)
      throw new SQLException("The result set is closed.");
  }

  public boolean next() throws SQLException {
    checkOpen();
    if (this.afterLast)
      return false;
    try {
      if (this.operation.moveNext()) {
        this.row++;
        return true;
      }
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
    this.afterLast = true;
    return false;
  }

  /**
   * Closes the operation too, unless it is Fetchable: the statement then walks it on to the
   * next result and closes it.
   */
  public void close() throws SQLException {
    if (this.closed)
      return;
    this.closed = true;
    try {
      if (!(this.operation instanceof Fetchable))
        this.operation.close();
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
  }

  public boolean isClosed() {
    return this.closed;
  }

  public boolean wasNull() throws SQLException {
    checkOpen();
    return this.wasNull;
  }

  /**
   * The value of the column in the current row as the operation gives it; null for SQL NULL.
   */
  private Object getValue(int columnIndex) throws SQLException {
    checkOpen();
    this.metaData.column(columnIndex);
    if (this.row == 0 || this.afterLast)
      throw new SQLException("The result set has no current row.", "24000");
    try {
      Object value = this.operation.getValue(columnIndex - 1);
      this.wasNull = value == null;
      return value;
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
  }

  private static SQLException cannotConvert(Object value, String type) {
    return new SQLException("The value [" + SqlValueFactory.converter.asString(value) + "] can not be converted to " + type + ".", "22018");
  }

  public String getString(int columnIndex) throws SQLException {
    return SqlValueFactory.converter.asString(getValue(columnIndex));
  }

  /**
   * The value as a BigDecimal: a number by its text, anything else read from its text.
   */
  private static BigDecimal toBigDecimal(Object value) throws SQLException {
    if (value == null || value instanceof BigDecimal)
      return (BigDecimal)value;
    try {
      return new BigDecimal(SqlValueFactory.converter.asString(value).trim());
    } catch (NumberFormatException e) {
      throw cannotConvert(value, "a number");
    }
  }

  public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
    return toBigDecimal(getValue(columnIndex));
  }

  /**
   * The value as a number: a number as it is, anything else as toBigDecimal reads it.
   */
  private Number getNumber(int columnIndex) throws SQLException {
    Object value = getValue(columnIndex);
    return value instanceof Number ? (Number)value : toBigDecimal(value);
  }

  public int getInt(int columnIndex) throws SQLException {
    Number value = getNumber(columnIndex);
    return value == null ? 0 : value.intValue();
  }

  public long getLong(int columnIndex) throws SQLException {
    Number value = getNumber(columnIndex);
    return value == null ? 0 : value.longValue();
  }

  public double getDouble(int columnIndex) throws SQLException {
    Number value = getNumber(columnIndex);
    return value == null ? 0 : value.doubleValue();
  }

  public float getFloat(int columnIndex) throws SQLException {
    Number value = getNumber(columnIndex);
    return value == null ? 0 : value.floatValue();
  }

  public short getShort(int columnIndex) throws SQLException {
    Number value = getNumber(columnIndex);
    return value == null ? 0 : value.shortValue();
  }

  public byte getByte(int columnIndex) throws SQLException {
    Number value = getNumber(columnIndex);
    return value == null ? 0 : value.byteValue();
  }

  /**
   * A Boolean as it is; other values by their text: true, false, 1 or 0 (and the other words
   * BooleanUtils.parseBoolean reads).
   */
  public boolean getBoolean(int columnIndex) throws SQLException {
    Object value = getValue(columnIndex);
    if (value == null || value instanceof Boolean)
      return value != null && ((Boolean)value).booleanValue();
    try {
      return BooleanUtils.parseBoolean(SqlValueFactory.converter.asString(value), false);
    } catch (CacheException e) {
      throw cannotConvert(value, "a boolean");
    }
  }

  /**
   * The value as a java.sql.Date, Time or Timestamp, by the SQL type given: a DateTimeValue as it
   * is, anything else read from its text by DateTimeValue.parse.
   */
  private static java.util.Date toDateTime(Object value, int sqlType) throws SQLException {
    if (value == null)
      return null;
    DateTimeValue dateTime;
    try {
      dateTime = value instanceof DateTimeValue ? (DateTimeValue)value : DateTimeValue.parse(SqlValueFactory.converter.asString(value), (String)null);
    } catch (CacheException e) {
      throw cannotConvert(value, "a date");
    }
    if (sqlType == Types.DATE)
      return SqlValueFactory.createDate(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay());
    if (sqlType == Types.TIME)
      return SqlValueFactory.createTime(dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond(), dateTime.getFraction());
    Timestamp timestamp = new Timestamp(dateTime.toMillis());
    timestamp.setNanos(dateTime.getFraction());
    return timestamp;
  }

  public Date getDate(int columnIndex) throws SQLException {
    return (Date)toDateTime(getValue(columnIndex), Types.DATE);
  }

  public Time getTime(int columnIndex) throws SQLException {
    return (Time)toDateTime(getValue(columnIndex), Types.TIME);
  }

  public Timestamp getTimestamp(int columnIndex) throws SQLException {
    return (Timestamp)toDateTime(getValue(columnIndex), Types.TIMESTAMP);
  }

  /**
   * The value itself; a DateTimeValue as the java.sql.Date, Time or Timestamp of the column's type.
   */
  public Object getObject(int columnIndex) throws SQLException {
    Object value = getValue(columnIndex);
    return value instanceof DateTimeValue ? toDateTime(value, this.metaData.getColumnType(columnIndex)) : value;
  }

  public byte[] getBytes(int columnIndex) throws SQLException {
    Object value = getValue(columnIndex);
    if (value == null || value instanceof byte[])
      return (byte[])value;
    throw cannotConvert(value, "bytes");
  }

  /**
   * The one-based number of the first column with the label, in any case.
   */
  public int findColumn(String columnLabel) throws SQLException {
    checkOpen();
    for (int column = 1; column <= this.metaData.getColumnCount(); column++) {
      if (this.metaData.getColumnName(column).equalsIgnoreCase(columnLabel))
        return column;
    }
    throw new SQLException("The column [" + columnLabel + "] is not found.", "42S22");
  }

  public String getString(String columnLabel) throws SQLException {
    return getString(findColumn(columnLabel));
  }

  public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
    return getBigDecimal(findColumn(columnLabel));
  }

  public int getInt(String columnLabel) throws SQLException {
    return getInt(findColumn(columnLabel));
  }

  public long getLong(String columnLabel) throws SQLException {
    return getLong(findColumn(columnLabel));
  }

  public double getDouble(String columnLabel) throws SQLException {
    return getDouble(findColumn(columnLabel));
  }

  public float getFloat(String columnLabel) throws SQLException {
    return getFloat(findColumn(columnLabel));
  }

  public short getShort(String columnLabel) throws SQLException {
    return getShort(findColumn(columnLabel));
  }

  public byte getByte(String columnLabel) throws SQLException {
    return getByte(findColumn(columnLabel));
  }

  public boolean getBoolean(String columnLabel) throws SQLException {
    return getBoolean(findColumn(columnLabel));
  }

  public Date getDate(String columnLabel) throws SQLException {
    return getDate(findColumn(columnLabel));
  }

  public Time getTime(String columnLabel) throws SQLException {
    return getTime(findColumn(columnLabel));
  }

  public Timestamp getTimestamp(String columnLabel) throws SQLException {
    return getTimestamp(findColumn(columnLabel));
  }

  public Object getObject(String columnLabel) throws SQLException {
    return getObject(findColumn(columnLabel));
  }

  public byte[] getBytes(String columnLabel) throws SQLException {
    return getBytes(findColumn(columnLabel));
  }

  public ResultSetMetaData getMetaData() throws SQLException {
    checkOpen();
    return this.metaData;
  }

  public Statement getStatement() throws SQLException {
    checkOpen();
    return this.statement;
  }

  /** The one-based number of the current row; 0 when there is none. */
  public int getRow() throws SQLException {
    checkOpen();
    return this.afterLast ? 0 : this.row;
  }

  /** True until next is first called, even when there are no rows: the cursor cannot look ahead. */
  public boolean isBeforeFirst() throws SQLException {
    checkOpen();
    return this.row == 0 && !this.afterLast;
  }

  public boolean isAfterLast() throws SQLException {
    checkOpen();
    return this.afterLast;
  }

  public boolean isFirst() throws SQLException {
    checkOpen();
    return this.row == 1 && !this.afterLast;
  }

  public int getType() throws SQLException {
    checkOpen();
    return TYPE_FORWARD_ONLY;
  }

  public int getConcurrency() throws SQLException {
    checkOpen();
    return CONCUR_READ_ONLY;
  }

  public int getFetchSize() throws SQLException {
    checkOpen();
    return this.fetchSize;
  }

  public void setFetchSize(int rows) throws SQLException {
    checkOpen();
    this.fetchSize = rows;
  }

  public SQLWarning getWarnings() throws SQLException {
    checkOpen();
    return null;
  }

  public void clearWarnings() throws SQLException {
    checkOpen();
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(this))
      return iface.cast(this);
    throw new SQLException("Not a wrapper for " + iface.getName());
  }

  public boolean isWrapperFor(Class<?> iface) {
    return iface.isInstance(this);
  }

  public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public InputStream getAsciiStream(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public InputStream getUnicodeStream(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public InputStream getBinaryStream(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public InputStream getAsciiStream(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public InputStream getUnicodeStream(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public InputStream getBinaryStream(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public String getCursorName() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Reader getCharacterStream(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Reader getCharacterStream(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean isLast() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void beforeFirst() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void afterLast() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean first() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean last() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean absolute(int row) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean relative(int rows) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean previous() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setFetchDirection(int direction) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int getFetchDirection() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean rowUpdated() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean rowInserted() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean rowDeleted() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateNull(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBoolean(int columnIndex, boolean x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateByte(int columnIndex, byte x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateShort(int columnIndex, short x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateInt(int columnIndex, int x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateLong(int columnIndex, long x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateFloat(int columnIndex, float x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateDouble(int columnIndex, double x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateString(int columnIndex, String x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBytes(int columnIndex, byte[] x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateDate(int columnIndex, Date x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateTime(int columnIndex, Time x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateAsciiStream(int columnIndex, InputStream inputStream, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBinaryStream(int columnIndex, InputStream inputStream, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateObject(int columnIndex, Object x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateNull(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBoolean(String columnLabel, boolean x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateByte(String columnLabel, byte x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateShort(String columnLabel, short x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateInt(String columnLabel, int x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateLong(String columnLabel, long x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateFloat(String columnLabel, float x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateDouble(String columnLabel, double x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateString(String columnLabel, String x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBytes(String columnLabel, byte[] x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateDate(String columnLabel, Date x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateTime(String columnLabel, Time x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateAsciiStream(String columnLabel, InputStream inputStream, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBinaryStream(String columnLabel, InputStream inputStream, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateObject(String columnLabel, Object x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void insertRow() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateRow() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void deleteRow() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void refreshRow() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void cancelRowUpdates() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void moveToInsertRow() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void moveToCurrentRow() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Ref getRef(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Blob getBlob(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Clob getClob(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Array getArray(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Ref getRef(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Blob getBlob(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Clob getClob(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Array getArray(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Date getDate(int columnIndex, Calendar cal) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Date getDate(String columnLabel, Calendar cal) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Time getTime(int columnIndex, Calendar cal) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Time getTime(String columnLabel, Calendar cal) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public URL getURL(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public URL getURL(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateRef(int columnIndex, Ref x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateRef(String columnLabel, Ref x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBlob(int columnIndex, Blob x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBlob(String columnLabel, Blob x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateClob(int columnIndex, Clob x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateClob(String columnLabel, Clob x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateArray(int columnIndex, Array x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateArray(String columnLabel, Array x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public RowId getRowId(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public RowId getRowId(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateRowId(int columnIndex, RowId x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateRowId(String columnLabel, RowId x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int getHoldability() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateNString(int columnIndex, String x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateNString(String columnLabel, String x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateNClob(int columnIndex, NClob x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateNClob(String columnLabel, NClob x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public NClob getNClob(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public NClob getNClob(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public SQLXML getSQLXML(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public SQLXML getSQLXML(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public String getNString(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public String getNString(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Reader getNCharacterStream(int columnIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Reader getNCharacterStream(String columnLabel) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateNCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateAsciiStream(int columnIndex, InputStream inputStream, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBinaryStream(int columnIndex, InputStream inputStream, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateCharacterStream(int columnIndex, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateAsciiStream(String columnLabel, InputStream inputStream, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBinaryStream(String columnLabel, InputStream inputStream, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateNCharacterStream(int columnIndex, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateAsciiStream(int columnIndex, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBinaryStream(int columnIndex, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateCharacterStream(int columnIndex, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateAsciiStream(String columnLabel, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBinaryStream(String columnLabel, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateClob(int columnIndex, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateClob(String columnLabel, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateNClob(int columnIndex, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void updateNClob(String columnLabel, Reader reader) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }
}
