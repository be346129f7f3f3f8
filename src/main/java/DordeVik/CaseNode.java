package DordeVik;

/**
 * One WHEN/THEN branch of a CASE expression.
 */
public class CaseNode extends ExpressionArg {
  private ExpressionArg when;
  private ExpressionArg then;

  public CaseNode(ExpressionArg when, ExpressionArg then) {
    this.when = when;
    this.then = then;
  }

  public ExpressionArg getWhen() {
    return this.when;
  }

  public ExpressionArg getThen() {
    return this.then;
  }

  @Override
  public Object clone() {
    return new CaseNode((ExpressionArg)this.when.clone(), (ExpressionArg)this.then.clone());
  }
}
