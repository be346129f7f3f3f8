package DordeVik;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a JDBC result set as an operation, read forward; dates and times are read as
 * DateTimeValue, as the engine holds them. Closing it closes the result set and its statement.
 */
public class ResultSetReader implements Operation {
  private final ResultSet resultSet;
  private Expression[] columns;
  private int index = -1;

  public ResultSetReader(ResultSet resultSet) {
    this.resultSet = resultSet;
  }

  /** The rows of an operation from its current position on, each value under its column's name. */
  public static List<Row> readRows(Operation operation) throws Exception {
    ResultColumn[] fields = operation.getColumns();
    List<Row> rows = new ArrayList<Row>();
    while (operation.moveNext()) {
      Row row = new Row();
      for (int i = 0; i < fields.length; i++)
        row.set(fields[i].getColumnName(), operation.getValue(i));
      rows.add(row);
    }
    return rows;
  }

  /** The value of the named column in the current row. */
  public Object getValue(String columnName) throws Exception {
    return getValue(this.resultSet.findColumn(columnName) - 1);
  }

  public boolean moveNext() throws Exception {
    boolean found = this.resultSet.next();
    this.index++;
    return found;
  }

  public boolean movePrevious() throws Exception {
    throw Session2.notSupported();
  }

  public boolean seek(int row) throws Exception {
    throw Session2.notSupported();
  }

  public void close() throws Exception {
    java.sql.Statement statement = this.resultSet.getStatement();
    this.resultSet.close();
    if (statement != null)
      statement.close();
  }

  public ResultColumn[] getColumns() throws Exception {
    if (this.columns == null) {
      ResultSetMetaData md = this.resultSet.getMetaData();
      this.columns = new Expression[md.getColumnCount()];
      for (int i = 0; i < this.columns.length; i++)
        this.columns[i] = new Expression(i, md.getCatalogName(i + 1), md.getSchemaName(i + 1), md.getTableName(i + 1), md.getColumnLabel(i + 1), md.getColumnType(i + 1), 0, md.getColumnDisplaySize(i + 1), md.getPrecision(i + 1), md.getScale(i + 1), false, false, md.isAutoIncrement(i + 1), md.isSearchable(i + 1), md.isReadOnly(i + 1), md.isNullable(i + 1) != ResultSetMetaData.columnNoNulls, false, null, null, null);
    }
    return this.columns;
  }

  public Object getValue(int columnIndex) throws Exception {
    Object value = this.resultSet.getObject(columnIndex + 1);
    if (value instanceof Timestamp)
      return new DateTimeValue(((Timestamp)value).toLocalDateTime(), 0);
    if (value instanceof java.sql.Date)
      return new DateTimeValue(((java.sql.Date)value).toLocalDate().atStartOfDay(), DateTimeValue.KIND_DATE);
    if (value instanceof Time)
      return new DateTimeValue(((Time)value).toLocalTime().atDate(java.time.LocalDate.of(1970, 1, 1)), DateTimeValue.KIND_TIME);
    return value;
  }

  public Object getBinary(int columnIndex, int offset) throws Exception {
    byte[] bytes = this.resultSet.getBytes(columnIndex + 1);
    return bytes == null ? null : java.util.Arrays.copyOfRange(bytes, Math.min(offset, bytes.length), bytes.length);
  }

  public int getAffectedRows() {
    return -1;
  }

  public int getRowIndex() {
    return this.index;
  }

  public void setRowPackager(RowPackager rowPackager) {
  }
}
