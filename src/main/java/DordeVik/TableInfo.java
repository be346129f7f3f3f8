package DordeVik;

/**
 * Base of the statement tree: the main table, the column list, the WITH tables and the WHERE
 * condition, and the lookup of a table by alias or name among the statement's sources.
 */
public abstract class TableInfo extends StatementNode implements Cloneable {
  protected ProviderInfo table;
  protected ParameterList<LiteralNode> columns = new ParameterList<LiteralNode>();
  protected ParameterList<ProviderInfo> withTables;
  protected Criteria where;

  public ProviderInfo getTable() {
    return this.table;
  }

  public void setTable(ProviderInfo table) {
    this.table = table;
  }

  /** The name of the table the statement is built on, its main table; null when it has none. */
  public String getRootNode() {
    return getTable() == null ? null : getTable().getName();
  }

  /** The table whose provider runs this statement. */
  public ProviderInfo getProvider() {
    return getTable();
  }

  public ParameterList<LiteralNode> getColumns() {
    return this.columns;
  }

  public void setColumns(ParameterList<LiteralNode> columns) {
    this.columns = columns;
  }

  /** The tables of a WITH clause, or null. */
  public ParameterList<ProviderInfo> getWithTables() {
    return this.withTables;
  }

  public void setWithTables(ParameterList<ProviderInfo> withTables) {
    this.withTables = withTables;
  }

  public Criteria getWhere() {
    return this.where;
  }

  public void setWhere(Criteria where) {
    this.where = where;
  }

  /** Every table the statement reads: its main table, and in subclasses its sources and joins. */
  protected ParameterList<ProviderInfo> getSourceTables() {
    ParameterList<ProviderInfo> list = new ParameterList<ProviderInfo>();
    if (getTable() != null)
      list.add(getTable());
    return list;
  }

  /** The source that an alias names, else the source whose table has that name, else null. */
  private ProviderInfo findSource(String name) {
    if (name == null)
      return null;
    ParameterList<ProviderInfo> list = getSourceTables();
    for (ProviderInfo p : list)
      if (name.equalsIgnoreCase(p.getAlias()))
        return p;
    for (ProviderInfo p : list)
      if (name.equalsIgnoreCase(p.getTableName()))
        return p;
    return null;
  }

  /** True if a table of this statement has that alias or name. */
  boolean hasSource(String name) {
    return findSource(name) != null;
  }

  /** The alias under which a table name or alias is known in this statement. */
  public String resolveAlias(String name) {
    ProviderInfo p = findSource(name);
    return p == null ? name : p.getAlias();
  }

  /**
   * The source a column qualifier refers to, tried as alias or table name first, then the table
   * name; when neither is a source, a reference to that table under the qualifier.
   */
  public ProviderInfo resolveColumn(String tableName, String qualifier) {
    ProviderInfo p = findSource(qualifier);
    if (p == null)
      p = findSource(tableName);
    return p != null ? p : new ProviderInfo(null, null, tableName, qualifier != null ? qualifier : tableName);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object clone() {
    try {
      TableInfo copy = (TableInfo)super.clone();
      if (this.table != null)
        copy.table = (ProviderInfo)this.table.clone();
      if (this.columns != null)
        copy.columns = (ParameterList<LiteralNode>)this.columns.clone();
      if (this.withTables != null)
        copy.withTables = (ParameterList<ProviderInfo>)this.withTables.clone();
      if (this.where != null)
        copy.where = (Criteria)this.where.clone();
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
