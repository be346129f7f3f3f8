package DordeVik;

/**
 * INSERT, or UPSERT when {@link #keyword} says so:
 * {@code INSERT [INTO] t [(cols)] VALUES (...)[, (...)]} or {@code INSERT [INTO] t [(cols)] SELECT ...}.
 * The columns carry the values of the first row; {@link #getRows()} holds every row.
 */
public class DataStatement extends SourceNode {
  protected String keyword = "INSERT";
  private ParameterList<ParameterList<ExpressionArg>> rows = new ParameterList<ParameterList<ExpressionArg>>();
  private JoinContext selectQuery;

  public DataStatement(ValueVisitorAdapter adapter) {
    super(adapter);
  }

  public DataStatement(Node node, ValueVisitorAdapter adapter) throws Exception {
    super(adapter);
    // The INSERT or UPSERT keyword.
    node.next();
    node.accept("INTO");
    parseTarget(node);
    ParameterList<LiteralNode> names = null;
    if (node.current().is("(") && !node.peek(1).is("SELECT")) {
      node.next();
      names = NodeBuilder.parseColumnList(node, this);
      node.expect(")");
    }
    if (NodeBuilder.isSelect(node)) {
      this.selectQuery = NodeBuilder.parseSelect(node, adapter);
      if (names != null)
        this.columns = names;
    } else {
      node.expect("VALUES");
      do {
        node.expect("(");
        ParameterList<ExpressionArg> row = new ParameterList<ExpressionArg>();
        do {
          row.add(NodeBuilder.parseExpression(node, this));
        } while (node.accept(","));
        node.expect(")");
        if (names != null && row.size() != names.size())
          throw node.error(ErrorFactory.localize("SQL column count does not match."));
        this.rows.add(row);
      } while (node.accept(","));
      ParameterList<ExpressionArg> first = this.rows.get(0);
      this.columns = new ParameterList<LiteralNode>();
      for (int i = 0; i < first.size(); i++) {
        String name = names == null ? null : names.get(i).getName();
        String qualifier = names == null ? null : names.get(i).getTableName();
        this.columns.add(new ColumnValue(qualifier, name, first.get(i)));
      }
    }
    NodeBuilder.parseStatementEnd(this, node);
  }

  public String getKeyword() {
    return this.keyword;
  }

  /** The VALUES rows; empty for the SELECT form. */
  public ParameterList<ParameterList<ExpressionArg>> getRows() {
    return this.rows;
  }

  /** The SELECT that supplies the rows, or null. */
  public JoinContext getSelectQuery() {
    return this.selectQuery;
  }

  @Override
  public Object clone() {
    DataStatement statement = new DataStatement(null);
    statement.copyFrom(this);
    return statement;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void copyFrom(SourceNode sourceNode) {
    super.copyFrom(sourceNode);
    DataStatement other = (DataStatement)sourceNode;
    this.keyword = other.keyword;
    this.rows = (ParameterList<ParameterList<ExpressionArg>>)other.rows.clone();
    for (int i = 0; i < this.rows.size(); i++)
      this.rows.set(i, (ParameterList<ExpressionArg>)this.rows.get(i).clone());
    this.selectQuery = other.selectQuery == null ? null : (JoinContext)other.selectQuery.clone();
  }
}
