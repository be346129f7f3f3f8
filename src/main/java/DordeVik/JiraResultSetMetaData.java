package DordeVik;

import java.sql.JDBCType;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;

/**
 * The java.sql.ResultSetMetaData of a JiraResultSet, read from the columns of its operation.
 * Column numbers are one-based.
 */
public class JiraResultSetMetaData implements ResultSetMetaData {
  private final ResultColumn[] columns;

  JiraResultSetMetaData(ResultColumn[] columns) {
    this.columns = columns;
  }

  /**
   * The column with the one-based number; an SQLException when there is none.
   */
  ResultColumn column(int column) throws SQLException {
    if (column < 1 || column > this.columns.length)
      throw new SQLException("The column index " + column + " is out of range.", "07009");
    return this.columns[column - 1];
  }

  public int getColumnCount() {
    return this.columns.length;
  }

  public boolean isAutoIncrement(int column) throws SQLException {
    return column(column).isAutoIncrement();
  }

  public boolean isCaseSensitive(int column) throws SQLException {
    return column(column).isCaseSensitive();
  }

  public boolean isSearchable(int column) throws SQLException {
    return column(column).isSearchable();
  }

  public int isNullable(int column) throws SQLException {
    return column(column).isNullable() ? columnNullable : columnNoNulls;
  }

  public boolean isSigned(int column) throws SQLException {
    switch (getColumnType(column)) {
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
      case Types.BIGINT:
      case Types.REAL:
      case Types.FLOAT:
      case Types.DOUBLE:
      case Types.DECIMAL:
      case Types.NUMERIC:
        return true;
      default:
        return false;
    }
  }

  public int getColumnDisplaySize(int column) throws SQLException {
    return column(column).getColumnSize();
  }

  public String getColumnLabel(int column) throws SQLException {
    return column(column).getColumnName();
  }

  public String getColumnName(int column) throws SQLException {
    return column(column).getColumnName();
  }

  public String getSchemaName(int column) throws SQLException {
    return column(column).getSchemaName();
  }

  public int getPrecision(int column) throws SQLException {
    return column(column).getPrecision();
  }

  public int getScale(int column) throws SQLException {
    return column(column).getScale();
  }

  public String getTableName(int column) throws SQLException {
    return column(column).getTableName();
  }

  public String getCatalogName(int column) throws SQLException {
    return column(column).getCatalogName();
  }

  public int getColumnType(int column) throws SQLException {
    return column(column).getDataType();
  }

  public String getColumnTypeName(int column) throws SQLException {
    return JDBCType.valueOf(getColumnType(column)).getName();
  }

  public boolean isReadOnly(int column) throws SQLException {
    return column(column).isReadOnly();
  }

  /**
   * The class of the values that JiraResultSet.getObject gives for the column's type: the
   * engine's value classes, with java.sql.Date, Time and Timestamp for dates and times.
   */
  public String getColumnClassName(int column) throws SQLException {
    switch (getColumnType(column)) {
      case Types.BIT:
      case Types.BOOLEAN: return "java.lang.Boolean";
      case Types.TINYINT: return "java.lang.Byte";
      case Types.SMALLINT: return "java.lang.Short";
      case Types.INTEGER: return "java.lang.Integer";
      case Types.BIGINT: return "java.lang.Long";
      case Types.REAL: return "java.lang.Float";
      case Types.FLOAT:
      case Types.DOUBLE: return "java.lang.Double";
      case Types.DECIMAL:
      case Types.NUMERIC: return "java.math.BigDecimal";
      case Types.DATE: return "java.sql.Date";
      case Types.TIME: return "java.sql.Time";
      case Types.TIMESTAMP: return "java.sql.Timestamp";
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY: return "[B";
      default: return "java.lang.String";
    }
  }

  public boolean isCurrency(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean isWritable(int column) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean isDefinitelyWritable(int column) throws SQLException {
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
