package DordeVik;

/**
 * A boolean expression used as a condition on its own, such as a function call or a boolean
 * column in {@code WHERE IsActive}.
 */
public class PredicateCondition extends Criteria {
  ExpressionArg expression;

  public PredicateCondition(ExpressionArg expression) {
    this.expression = expression;
  }

  public ExpressionArg getExpression() {
    return this.expression;
  }

  @Override
  public Object clone() {
    return new PredicateCondition((ExpressionArg)this.expression.clone());
  }
}
