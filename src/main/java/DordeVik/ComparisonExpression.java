package DordeVik;

/**
 * A comparison {@code left op right}. IS and IS NOT take a NULL constant on the right; IN and
 * NOT IN a {@link QueryOperand}. A CUSTOM comparison keeps its operator as text.
 */
public class ComparisonExpression extends Criteria {
  ExpressionArg left;
  private final ComparisonOperator operator;
  private final String customOperator;
  ExpressionArg right;

  public ComparisonExpression(ExpressionArg left, ComparisonOperator operator, ExpressionArg right) {
    this.left = left;
    this.operator = operator;
    this.customOperator = null;
    this.right = right;
  }

  public ComparisonExpression(ExpressionArg left, String customOperator, ExpressionArg right) {
    this.left = left;
    this.operator = ComparisonOperator.CUSTOM;
    this.customOperator = customOperator;
    this.right = right;
  }

  public ExpressionArg getLeft() {
    return this.left;
  }

  public ComparisonOperator getOperator() {
    return this.operator;
  }

  public String getCustomOperator() {
    return this.customOperator;
  }

  public ExpressionArg getRight() {
    return this.right;
  }

  /** The operator as written in SQL. */
  public String getOperatorText() {
    return this.operator == ComparisonOperator.CUSTOM ? this.customOperator : this.operator.getText();
  }

  @Override
  public Object clone() {
    ComparisonExpression copy = (ComparisonExpression)super.clone();
    copy.left = this.left == null ? null : (ExpressionArg)this.left.clone();
    copy.right = this.right == null ? null : (ExpressionArg)this.right.clone();
    return copy;
  }
}
