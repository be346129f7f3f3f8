package DordeVik;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLType;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * The java.sql.CallableStatement of a JiraConnection: a call of a stored procedure,
 * {@code {call Name(?, ...)}}, whose values are bound as a PreparedStatement's and go to the
 * procedure's inputs in their order. The procedure's outputs are its result set; OUT parameters
 * are not used, so their calls are not supported.
 */
public class JiraCallableStatement extends JiraPreparedStatement implements CallableStatement {

  JiraCallableStatement(JiraConnection connection, String sql) {
    super(connection, toCall(sql));
  }

  /** The JDBC escape {call Name(...)} (or {? = call Name(...)}) as the CALL statement the parser reads. */
  static String toCall(String sql) {
    String text = sql.trim();
    if (text.startsWith("{") && text.endsWith("}"))
      text = text.substring(1, text.length() - 1).trim().replaceFirst("^\\?\\s*=\\s*", "");
    return text;
  }

  public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean wasNull() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public String getString(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean getBoolean(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public byte getByte(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public short getShort(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int getInt(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public long getLong(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public float getFloat(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public double getDouble(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.math.BigDecimal getBigDecimal(int parameterIndex, int sqlType) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public byte[] getBytes(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Date getDate(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Time getTime(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Timestamp getTimestamp(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Object getObject(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.math.BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Ref getRef(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Blob getBlob(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Clob getClob(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Array getArray(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Date getDate(int parameterIndex, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Time getTime(int parameterIndex, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Timestamp getTimestamp(int parameterIndex, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void registerOutParameter(String parameterName, int sqlType) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.net.URL getURL(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setURL(String parameterName, java.net.URL value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setNull(String parameterName, int sqlType) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setBoolean(String parameterName, boolean value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setByte(String parameterName, byte value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setShort(String parameterName, short value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setInt(String parameterName, int sqlType) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setLong(String parameterName, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setFloat(String parameterName, float value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setDouble(String parameterName, double value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setBigDecimal(String parameterName, java.math.BigDecimal value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setString(String parameterName, String value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setBytes(String parameterName, byte[] value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setDate(String parameterName, java.sql.Date value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setTime(String parameterName, java.sql.Time value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setTimestamp(String parameterName, java.sql.Timestamp value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setAsciiStream(String parameterName, java.io.InputStream value, int scale) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setBinaryStream(String parameterName, java.io.InputStream value, int scale) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setObject(String parameterName, Object value, int scale, int scale3) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setObject(String parameterName, Object value, int scale) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setObject(String parameterName, Object value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setCharacterStream(String parameterName, java.io.Reader value, int scale) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setDate(String parameterName, java.sql.Date value, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setTime(String parameterName, java.sql.Time value, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setTimestamp(String parameterName, java.sql.Timestamp value, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public String getString(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean getBoolean(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public byte getByte(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public short getShort(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int getInt(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public long getLong(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public float getFloat(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public double getDouble(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public byte[] getBytes(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Date getDate(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Time getTime(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Timestamp getTimestamp(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Object getObject(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.math.BigDecimal getBigDecimal(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Ref getRef(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Blob getBlob(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Clob getClob(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Array getArray(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Date getDate(String parameterName, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Time getTime(String parameterName, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.Timestamp getTimestamp(String parameterName, Calendar calendar) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.net.URL getURL(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.RowId getRowId(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.RowId getRowId(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setRowId(String parameterName, java.sql.RowId value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setNString(String parameterName, String value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setNCharacterStream(String parameterName, java.io.Reader value, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setNClob(String parameterName, java.sql.NClob value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setClob(String parameterName, java.io.Reader value, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setBlob(String parameterName, java.io.InputStream value, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setNClob(String parameterName, java.io.Reader value, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.NClob getNClob(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.NClob getNClob(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setSQLXML(String parameterName, java.sql.SQLXML value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.SQLXML getSQLXML(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.sql.SQLXML getSQLXML(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public String getNString(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public String getNString(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.io.Reader getNCharacterStream(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.io.Reader getNCharacterStream(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.io.Reader getCharacterStream(int parameterIndex) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public java.io.Reader getCharacterStream(String parameterName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setBlob(String parameterName, java.sql.Blob value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setClob(String parameterName, java.sql.Clob value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setAsciiStream(String parameterName, java.io.InputStream value, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setBinaryStream(String parameterName, java.io.InputStream value, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setCharacterStream(String parameterName, java.io.Reader value, long length) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setAsciiStream(String parameterName, java.io.InputStream value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setBinaryStream(String parameterName, java.io.InputStream value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setCharacterStream(String parameterName, java.io.Reader value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setNCharacterStream(String parameterName, java.io.Reader value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setClob(String parameterName, java.io.Reader value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setBlob(String parameterName, java.io.InputStream value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setNClob(String parameterName, java.io.Reader value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setObject(String parameterName, Object value, java.sql.SQLType value2, int scale) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void setObject(String parameterName, Object value, java.sql.SQLType value2) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void registerOutParameter(int parameterIndex, java.sql.SQLType value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void registerOutParameter(int parameterIndex, java.sql.SQLType value, int scale) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void registerOutParameter(int parameterIndex, java.sql.SQLType value, String typeName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void registerOutParameter(String parameterName, java.sql.SQLType value) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void registerOutParameter(String parameterName, java.sql.SQLType value, int scale) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void registerOutParameter(String parameterName, java.sql.SQLType value, String typeName) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }
}
