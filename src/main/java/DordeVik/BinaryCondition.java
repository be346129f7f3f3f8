package DordeVik;

/**
 * Two conditions joined with AND or OR, under the name its callers use.
 */
public class BinaryCondition extends ConditionalExpression {

  public BinaryCondition(TargetNode left, LogicalOperator operator, TargetNode right) {
    super(left, operator, right);
  }
}
