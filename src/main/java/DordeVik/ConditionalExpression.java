package DordeVik;

/**
 * Two conditions joined with AND or OR.
 */
public class ConditionalExpression extends Criteria {
  ExpressionArg left;
  private final LogicalOperator operator;
  ExpressionArg right;

  public ConditionalExpression(TargetNode left, LogicalOperator operator, TargetNode right) {
    this.left = (ExpressionArg)left;
    this.operator = operator;
    this.right = (ExpressionArg)right;
  }

  public ExpressionArg getLeft() {
    return this.left;
  }

  public LogicalOperator getOperator() {
    return this.operator;
  }

  public ExpressionArg getRight() {
    return this.right;
  }

  @Override
  public Object clone() {
    ConditionalExpression copy = (ConditionalExpression)super.clone();
    copy.left = (ExpressionArg)this.left.clone();
    copy.right = (ExpressionArg)this.right.clone();
    return copy;
  }
}
