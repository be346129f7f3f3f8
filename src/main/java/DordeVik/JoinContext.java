package DordeVik;

/**
 * A statement that reads tables with joins: the SELECT family.
 */
public abstract class JoinContext extends TableInfo {
  protected ParameterList<JoinClause> joins = new ParameterList<JoinClause>();
  /** Whether the join is being answered row by row, one table at a time. */
  private boolean active;

  public ParameterList<JoinClause> getJoins() {
    return this.joins;
  }

  public boolean isActive() {
    return this.active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  /** Whether the statement joins other tables, whose part a one-table query must leave out. */
  public boolean needsResolution() {
    return !this.joins.isEmpty();
  }

  /** The condition the rows are filtered by: the WHERE condition. */
  public Criteria getFilter() {
    return getWhere();
  }

  /** The columns that the conditions of the joins compare. */
  public ParameterList<LiteralNode> getLiterals() {
    ParameterList<LiteralNode> literals = new ParameterList<LiteralNode>();
    for (JoinClause join : this.joins)
      collect(join.getCondition(), literals);
    return literals;
  }

  private static void collect(ExpressionArg e, ParameterList<LiteralNode> literals) {
    if (e instanceof IdentifierNode) {
      literals.add((IdentifierNode)e);
    } else if (e instanceof ComparisonExpression) {
      collect(((ComparisonExpression)e).getLeft(), literals);
      collect(((ComparisonExpression)e).getRight(), literals);
    } else if (e instanceof ConditionalExpression) {
      collect(((ConditionalExpression)e).getLeft(), literals);
      collect(((ConditionalExpression)e).getRight(), literals);
    } else if (e instanceof NotCondition) {
      collect(((NotCondition)e).getOperand(), literals);
    }
  }

  @Override
  protected ParameterList<ProviderInfo> getSourceTables() {
    ParameterList<ProviderInfo> list = super.getSourceTables();
    for (JoinClause join : this.joins)
      if (join.getTable() != null)
        list.add(join.getTable());
    return list;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object clone() {
    JoinContext copy = (JoinContext)super.clone();
    copy.joins = (ParameterList<JoinClause>)this.joins.clone();
    return copy;
  }
}
