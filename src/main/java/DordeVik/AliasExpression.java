package DordeVik;

/**
 * A constant under an alias, as the argument of an aggregate: the 1 that stands for '*'.
 */
public class AliasExpression implements ExpressionNode {
  private final ConstantExpression constant;
  private final ExpressionNode parent;
  private final String alias;

  public AliasExpression(ConstantExpression constant, ExpressionNode parent, String alias) {
    this.constant = constant;
    this.parent = parent;
    this.alias = alias;
  }

  public String getName() {
    return this.alias;
  }

  public boolean isNullable() {
    return false;
  }

  public void prepare(Session session) {
  }

  public Value evaluate(Row row) throws Exception {
    return new Value(TableOperation.constant(this.constant.getLiteral()));
  }

  public Expression getDescriptor(int indexInParent, int parentQueryLevel) throws Exception {
    return new ColumnDescriptor(this.alias, SqlTypes.typeOf(evaluate(null).getObject()), 0, 0);
  }
}
