package DordeVik;

/**
 * The source of the values an operation runs with, handed to <code>Session2.createOperation</code>:
 * the statement, and the column nodes it gives or reads (for a SELECT, each column of the table
 * that the statement names, with '*' expanded; for a write, its SET or VALUES items).
 */
public class DataSource {
  private TableInfo statement;
  private ParameterList<LiteralNode> nodes = new ParameterList<LiteralNode>();

  public DataSource() {
  }

  public DataSource(TableInfo statement, ParameterList<LiteralNode> nodes) {
    this.statement = statement;
    this.nodes = nodes;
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
