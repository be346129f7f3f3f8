package DordeVik;

/**
 * Base of the data-changing statements (INSERT, UPSERT, UPDATE, DELETE): one target table, a
 * column list and a WHERE condition.
 */
public abstract class SourceNode extends TableInfo {
  protected String tableName;
  protected ParserContext parserContext;

  public SourceNode(ValueVisitorAdapter adapter) {
    this.parserContext = new ParserContext(adapter);
  }

  public String getTableName() {
    return this.tableName;
  }

  /** Adds a condition to WHERE, joined with AND to any condition already there. */
  public void addWhere(Criteria criteria) {
    setWhere(getWhere() == null ? criteria : new LogicalCriteria(getWhere(), LogicalOperator.And, criteria));
  }

  /** Walks the statement, its table, its columns and its condition. */
  public void accept(NodeWalker walker) throws Exception {
    walker.visit(this);
    walker.visit(this.table);
    for (LiteralNode column : getColumns())
      walker.visit(column);
    walker.visit(getWhere());
  }

  /** Copies the parts of another statement of the same kind into this one, cloning each. */
  @SuppressWarnings("unchecked")
  protected void copyFrom(SourceNode sourceNode) {
    this.parserContext = sourceNode.parserContext;
    this.tableName = sourceNode.tableName;
    this.table = sourceNode.table == null ? null : (ProviderInfo)sourceNode.table.clone();
    this.columns = sourceNode.columns == null ? null : (ParameterList<LiteralNode>)sourceNode.columns.clone();
    this.withTables = sourceNode.withTables == null ? null : (ParameterList<ProviderInfo>)sourceNode.withTables.clone();
    this.where = sourceNode.where == null ? null : (Criteria)sourceNode.where.clone();
  }

  /** Takes the table of another statement; gives this statement. */
  SourceNode target(SourceNode other) {
    this.table = other.table;
    this.tableName = other.tableName;
    return this;
  }

  /** Reads the table name after the statement keyword(s). */
  protected void parseTarget(Node node) throws Exception {
    String[] parts = NodeBuilder.parseQualifiedName(node, this.parserContext);
    if (parts[2] == null || parts[2].length() == 0)
      throw node.error(ErrorFactory.localize("Expected table name but statement ended prematurely."));
    this.tableName = parts[2];
    this.table = new ProviderInfo(parts[0], parts[1], parts[2], parts[2]);
  }
}
