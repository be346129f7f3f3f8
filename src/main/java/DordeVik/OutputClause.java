package DordeVik;

/**
 * The OUTPUT list of an UPDATE: the columns to return for each changed row.
 */
public class OutputClause implements Cloneable {
  private ParameterList<LiteralNode> columns;

  public OutputClause(ParameterList<LiteralNode> columns) {
    this.columns = columns;
  }

  public ParameterList<LiteralNode> getColumns() {
    return this.columns;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object clone() {
    return new OutputClause((ParameterList<LiteralNode>)this.columns.clone());
  }
}
