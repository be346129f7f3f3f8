package DordeVik;

/**
 * A SELECT: the select list (columns), FROM sources and joins, WHERE, GROUP BY, HAVING, ORDER BY,
 * LIMIT and OFFSET. The first source is also the statement's table.
 */
public class SelectStatement extends JoinContext {
  private final ValueVisitorAdapter adapter;
  protected ParameterList<ProviderInfo> sources = new ParameterList<ProviderInfo>();
  protected boolean distinct;
  protected ParameterList<ExpressionArg> groupBy;
  protected Criteria having;
  protected ParameterList<LiteralNode> orderBy;
  protected ExpressionArg limit;
  protected ExpressionArg offset;

  public SelectStatement(ValueVisitorAdapter adapter) {
    this.adapter = adapter;
  }

  public ValueVisitorAdapter getAdapter() {
    return this.adapter;
  }

  /** The tables listed in FROM, comma-separated ones included. */
  public ParameterList<ProviderInfo> getSources() {
    return this.sources;
  }

  public ParameterList<ProviderInfo> getTables() {
    return this.sources;
  }

  @Override
  public ProviderInfo getTable() {
    return this.table != null ? this.table : (this.sources.isEmpty() ? null : this.sources.get(0));
  }

  @Override
  protected ParameterList<ProviderInfo> getSourceTables() {
    ParameterList<ProviderInfo> list = super.getSourceTables();
    for (ProviderInfo p : this.sources)
      if (!list.contains(p))
        list.add(p);
    return list;
  }

  public boolean isDistinct() {
    return this.distinct;
  }

  public ParameterList<ExpressionArg> getGroupBy() {
    return this.groupBy;
  }

  public Criteria getHaving() {
    return this.having;
  }

  /** The ORDER BY items; an empty list when there is no ORDER BY. */
  public ParameterList<LiteralNode> getOrderBy() {
    if (this.orderBy == null)
      this.orderBy = new ParameterList<LiteralNode>();
    return this.orderBy;
  }

  public void setOrderBy(ParameterList<LiteralNode> orderBy) {
    this.orderBy = orderBy;
  }

  public ExpressionArg getLimit() {
    return this.limit;
  }

  public ExpressionArg getOffset() {
    return this.offset;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object clone() {
    SelectStatement copy = (SelectStatement)super.clone();
    copy.sources = (ParameterList<ProviderInfo>)this.sources.clone();
    if (this.groupBy != null)
      copy.groupBy = (ParameterList<ExpressionArg>)this.groupBy.clone();
    if (this.having != null)
      copy.having = (Criteria)this.having.clone();
    if (this.orderBy != null)
      copy.orderBy = (ParameterList<LiteralNode>)this.orderBy.clone();
    if (this.limit != null)
      copy.limit = (ExpressionArg)this.limit.clone();
    if (this.offset != null)
      copy.offset = (ExpressionArg)this.offset.clone();
    return copy;
  }
}
