package DordeVik;

/**
 * Two conditions joined with AND or OR, under the name its callers use.
 */
public class LogicalCriteria extends BinaryCondition {

  public LogicalCriteria(TargetNode left, LogicalOperator operator, TargetNode right) {
    super(left, operator, right);
  }
}
