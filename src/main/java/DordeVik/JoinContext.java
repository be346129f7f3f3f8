package DordeVik;

/**
 * A statement that reads tables with joins: the SELECT family.
 */
public abstract class JoinContext extends TableInfo {
  protected ParameterList<JoinClause> joins = new ParameterList<JoinClause>();

  public ParameterList<JoinClause> getJoins() {
    return this.joins;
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
