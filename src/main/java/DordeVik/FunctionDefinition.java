package DordeVik;

/**
 * A function call, such as {@code COUNT(*)}, {@code IIF(a, b, c)} or
 * {@code ROW_NUMBER() OVER (...)}. CASE is a call named CASE whose arguments are the operand (null
 * in the searched form), then WHEN and THEN pairs, then the ELSE value if any.
 */
public class FunctionDefinition extends LiteralNode {
  private NodeList parameters;
  private OverClause overClause;
  /** Whether the call takes each value once, as in COUNT(DISTINCT x). */
  private boolean distinct;

  public FunctionDefinition(String name, ParameterList<ExpressionArg> parameters) {
    this(name, null, parameters, null);
  }

  public FunctionDefinition(String name, String alias, ParameterList<ExpressionArg> parameters) {
    this(name, alias, parameters, null);
  }

  public FunctionDefinition(String name, String alias, ParameterList<ExpressionArg> parameters, OverClause overClause) {
    super(name, alias, null, null);
    this.parameters = new NodeList();
    if (parameters != null)
      this.parameters.addAll(parameters);
    this.overClause = overClause;
  }

  public NodeList getParameters() {
    return this.parameters;
  }

  public NodeList getArguments() {
    return this.parameters;
  }

  public boolean isDistinct() {
    return this.distinct;
  }

  public void setDistinct(boolean distinct) {
    this.distinct = distinct;
  }

  public OverClause getOverClause() {
    return this.overClause;
  }

  @Override
  public Object clone() {
    FunctionDefinition copy = (FunctionDefinition)super.clone();
    copy.parameters = (NodeList)this.parameters.clone();
    if (this.overClause != null)
      copy.overClause = (OverClause)this.overClause.clone();
    return copy;
  }
}
