package DordeVik;

/**
 * The source of the values an operation runs with, handed to <code>Session2.createOperation</code>:
 * the statement, and the column nodes it gives or reads (for a SELECT, each column of the table
 * that the statement names, with '*' expanded; for a write, its SET or VALUES items, or the rows
 * of a write of several rows at once).
 */
public class DataSource {
  private TableInfo statement;
  private ParameterList<LiteralNode> nodes = new ParameterList<LiteralNode>();
  private RowReader rows;

  public DataSource() {
  }

  public DataSource(TableInfo statement, ParameterList<LiteralNode> nodes) {
    this(statement, nodes, null);
  }

  /** The source of a write of several rows at once, read from the reader. */
  public DataSource(TableInfo statement, ParameterList<LiteralNode> nodes, RowReader rows) {
    this.statement = statement;
    this.nodes = nodes;
    this.rows = rows;
  }

  /** The rows of a write of several rows at once; null for one row. */
  public RowReader getRows() {
    return this.rows;
  }

  /** The statement whose columns give the values. */
  public TableInfo getValueSource() {
    return this.statement;
  }

  /** The table the rows are written to, with the columns they give. */
  public TableTarget getTargetTable() {
    return new TableTarget(this.rows == null ? new Expression[0] : this.rows.getColumns(), this.statement.getTable() == null ? null : this.statement.getTable().getAlias());
  }

  public TableInfo getStatement() {
    return this.statement;
  }

  public ParameterList<LiteralNode> getNodes() {
    return this.nodes;
  }

  /** The name of the statement's table, or null. */
  public String getTableName() {
    return this.statement == null || this.statement.getTable() == null ? null : this.statement.getTable().getName();
  }
}
