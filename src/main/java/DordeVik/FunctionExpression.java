package DordeVik;

import java.util.List;

/**
 * A function call of an evaluated expression, such as an aggregate: its name and the node it
 * belongs to. Its value for a row is evaluateRow's, and its descriptor is createDescriptor's.
 */
public abstract class FunctionExpression implements ExpressionNode {
  private final String functionName;
  /** The node this call is part of, or null. */
  private final ExpressionNode parent;

  protected FunctionExpression(String functionName, ExpressionNode parent) {
    this.functionName = functionName;
    this.parent = parent;
  }

  public String getFunctionName() {
    return this.functionName;
  }

  /** Takes what the call needs from its item of the statement; nothing by default. */
  protected void initialize(LiteralNode item) {
  }

  protected abstract Value evaluateRow(Row row) throws Exception;

  public Value evaluate(Row row) throws Exception {
    return evaluateRow(row);
  }

  public Expression getDescriptor(int indexInParent, int parentQueryLevel) {
    return createDescriptor(indexInParent, parentQueryLevel);
  }

  protected abstract Expression createDescriptor(int indexInParent, int parentQueryLevel);

  public abstract List<ExpressionNode> getChildren();

  /** Replaces the argument node (null for the first) by another. */
  public abstract void setArgument(ExpressionNode argument, ExpressionNode value);

  public abstract boolean isConstant();

  public abstract boolean isAggregate();

  public abstract boolean isAverage();

  public abstract boolean isCount();

  public abstract String getAlias();

  public abstract ExpressionNode[] getOperands();
}
