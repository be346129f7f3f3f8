package DordeVik;

/**
 * The table a write of several rows goes to: the columns the rows give, read against the
 * table's columns, and the alias the statement names the table by.
 */
public class TableTarget {
  private final Expression[] columns;
  private final String alias;

  public TableTarget(Expression[] columns, String alias) {
    this.columns = columns;
    this.alias = alias;
  }

  /** The columns of the table the rows are read against. */
  public Variable getSourceTable() {
    return new Variable(this.columns);
  }

  public Expression[] getColumns() {
    return this.columns;
  }

  public String getAlias() {
    return this.alias;
  }
}
