package DordeVik;

/**
 * NOT applied to a condition (or to a boolean expression).
 */
public class NotCondition extends Criteria {
  ExpressionArg operand;

  public NotCondition(TargetNode operand) {
    this.operand = (ExpressionArg)operand;
  }

  public ExpressionArg getOperand() {
    return this.operand;
  }

  @Override
  public Object clone() {
    return new NotCondition((ExpressionArg)this.operand.clone());
  }
}
