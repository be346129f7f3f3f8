package DordeVik;

/**
 * Base of the expression tree: columns, constants, function calls, operators and conditions.
 */
public abstract class ExpressionArg extends TargetNode implements Cloneable {

  public boolean isNullable() {
    return true;
  }

  /** The type of the value; constants carry their value in it. */
  public Metadata getResultType() {
    return Metadata.defaultType();
  }

  /** The constant value of this node, or null when it is not a constant. */
  public Metadata getLiteral() {
    return null;
  }

  /** Hook for each child expression of this node; the base does nothing with it. */
  protected void visitChild(ExpressionArg expressionArg) {
  }

  /** A shallow copy; nodes with child nodes or lists override it to copy those too. */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
