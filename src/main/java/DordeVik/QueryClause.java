package DordeVik;

/**
 * A condition of a statement that the query builder could not pass to the source, which the
 * engine evaluates itself.
 */
public class QueryClause {
  public final ExpressionArg expression;
  public final ClauseType type;

  public QueryClause(ExpressionArg expression, ClauseType type) {
    this.expression = expression;
    this.type = type;
  }
}
