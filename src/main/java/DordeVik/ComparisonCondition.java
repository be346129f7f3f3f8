package DordeVik;

/**
 * A comparison, under the name its callers use.
 */
public class ComparisonCondition extends ComparisonExpression {

  public ComparisonCondition(ExpressionArg left, ComparisonOperator operator, ExpressionArg right) {
    super(left, operator, right);
  }

  public ComparisonCondition(ExpressionArg left, String customOperator, ExpressionArg right) {
    super(left, customOperator, right);
  }
}
