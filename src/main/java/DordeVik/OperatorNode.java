package DordeVik;

/**
 * An arithmetic or concatenation expression: {@code left op right}, or {@code -right} with a
 * null left side.
 */
public class OperatorNode extends ExpressionArg {
  ExpressionArg left;
  private final BinaryOperator operator;
  ExpressionArg right;

  public OperatorNode(ExpressionArg left, BinaryOperator operator, ExpressionArg right) {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }

  public ExpressionArg getLeft() {
    return this.left;
  }

  public BinaryOperator getOperator() {
    return this.operator;
  }

  public ExpressionArg getRight() {
    return this.right;
  }

  @Override
  public Object clone() {
    OperatorNode copy = (OperatorNode)super.clone();
    copy.left = this.left == null ? null : (ExpressionArg)this.left.clone();
    copy.right = (ExpressionArg)this.right.clone();
    return copy;
  }
}
