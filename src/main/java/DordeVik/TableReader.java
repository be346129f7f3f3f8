package DordeVik;

import java.util.Hashtable;

/**
 * Reads the values of a one-column table row by row, such as the rows of a subquery: an operation
 * whose column is the first item of the table's select list. Subclasses give the number of rows
 * and the value of each.
 */
public abstract class TableReader implements Operation {
  protected final Session session;
  protected final TableInfo table;
  /** The columns of the tables the statement reads, by lower-case table name. */
  protected Hashtable<String, Variable> variables = new Hashtable<String, Variable>();
  private int row = -1;

  public TableReader(Session session, TableInfo table) {
    this.session = session;
    this.table = table;
  }

  public void setVariables(Hashtable<String, Variable> variables) throws Exception {
    this.variables = variables;
  }

  public abstract int rowCount();

  protected abstract String readValue(int row) throws Exception;

  /** Replaces what the rows are read from. */
  abstract void setSource(Object value) throws Exception;

  public boolean moveNext() {
    if (this.row < rowCount())
      this.row++;
    return this.row < rowCount();
  }

  public boolean movePrevious() {
    if (this.row >= 0)
      this.row--;
    return this.row >= 0;
  }

  public boolean seek(int row) {
    this.row = Math.max(-1, Math.min(row, rowCount()));
    return this.row >= 0 && this.row < rowCount();
  }

  public void close() {
  }

  public ResultColumn[] getColumns() {
    LiteralNode item = this.table.getColumns().isEmpty() ? null : this.table.getColumns().get(0);
    String name = item == null ? "value" : item.getColumnName();
    return new ResultColumn[] { new Expression(0, null, null, null, name, java.sql.Types.VARCHAR, 0, 2000, 2000, 0, false, false, false, true, true, true, false, null, null, null) };
  }

  public Object getValue(int columnIndex) throws Exception {
    return readValue(this.row);
  }

  public Object getBinary(int columnIndex, int offset) {
    return null;
  }

  public int getAffectedRows() {
    return -1;
  }

  public int getRowIndex() {
    return this.row;
  }

  public void setRowPackager(RowPackager rowPackager) {
  }
}
