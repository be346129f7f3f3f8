package DordeVik;

/**
 * A step applied to parsed statements: {@link #apply} runs {@link #join} on a statement that
 * {@link #matches}. Subclasses override either the join/matches pair or the visit/isApplicable
 * pair, which the defaults connect.
 */
public abstract class AbstractJoinStrategy {
  protected final JoinType joinType;
  protected final ParserContext context;

  public AbstractJoinStrategy(JoinType joinType, ParserContext context) {
    this.joinType = joinType;
    this.context = context;
  }

  public void apply(TableInfo table) throws Exception {
    if (matches(table))
      join(table);
  }

  protected boolean matches(TableInfo table) {
    return isApplicable(table);
  }

  protected void join(TableInfo table) throws Exception {
    visit(table);
  }

  protected boolean isApplicable(TableInfo table) {
    return isSupported(table);
  }

  protected void visit(TableInfo table) throws Exception {
  }

  /** True for statements that read tables with joins. */
  protected boolean isSupported(TableInfo table) {
    return table instanceof JoinContext;
  }
}
