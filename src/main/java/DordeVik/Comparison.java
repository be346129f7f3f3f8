package DordeVik;

/**
 * A comparison, under the name its callers use.
 */
public class Comparison extends ComparisonCondition {

  public Comparison(ExpressionArg left, ComparisonOperator operator, ExpressionArg right) {
    super(left, operator, right);
  }

  public Comparison(ExpressionArg left, String customOperator, ExpressionArg right) {
    super(left, customOperator, right);
  }
}
