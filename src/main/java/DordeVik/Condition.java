package DordeVik;

/**
 * Base of the condition tree (WHERE, ON, HAVING, WHEN): comparisons, AND/OR, NOT, predicates and
 * subquery tests. A condition is also an expression.
 */
public abstract class Condition extends ExpressionArg implements ConditionNode {

  @Override
  public boolean isNullable() {
    return false;
  }

  @Override
  public Metadata getResultType() {
    return new Metadata(DataType.BOOLEAN, null);
  }
}
