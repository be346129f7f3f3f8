package DordeVik;

/**
 * A list operand: either a list of values, as on the right of {@code IN (1, 2, 3)}, or a
 * subquery, as in {@code IN (SELECT ...)}.
 */
public class QueryOperand extends ExpressionArg {
  private ParameterList<ExpressionArg> values;
  private TableInfo query;

  public QueryOperand(ParameterList<ExpressionArg> values) {
    this.values = values;
  }

  public QueryOperand(TableInfo query) {
    this.query = query;
  }

  /** The values, or null for a subquery. */
  public ParameterList<ExpressionArg> getValues() {
    return this.values;
  }

  /** The subquery, or null for a value list. */
  public TableInfo getQuery() {
    return this.query;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object clone() {
    QueryOperand copy = (QueryOperand)super.clone();
    if (this.values != null)
      copy.values = (ParameterList<ExpressionArg>)this.values.clone();
    if (this.query != null)
      copy.query = (TableInfo)this.query.clone();
    return copy;
  }
}
