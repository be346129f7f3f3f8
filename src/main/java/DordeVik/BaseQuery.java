package DordeVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A query of one table: populate resolves the table and its columns (prepare), and
 * createResultSet reads the rows of the table from the connection's data access, which it asks
 * for the columns the statement names, and evaluates the statement over them (TableOperation).
 */
public class BaseQuery {
  protected CoreJiraConnection session;
  protected ProviderFactory query;
  protected ProviderInfo table;
  /** The columns of the table, by lower-case table name. */
  protected Hashtable<String, Variable> tableMetadata;

  /** A query whose session and statement are set before it runs. */
  protected BaseQuery() {
  }

  public BaseQuery(CoreJiraConnection session, ProviderFactory query) {
    this.session = session;
    setQuery(query);
  }

  public void setQuery(ProviderFactory query) {
    this.query = query;
    this.table = query.getTarget();
    this.tableMetadata = null;
  }

  public Operation execute() throws Exception {
    populate();
    return createResultSet();
  }

  protected void populate() throws Exception {
    prepare();
  }

  /** Reads the columns of the table, once. */
  protected void prepare() throws Exception {
    if (this.tableMetadata != null)
      return;
    if (this.table == null || this.table.getName() == null)
      throw new EngineException("ExecuteException", "The statement names no table.");
    this.tableMetadata = new Hashtable<String, Variable>();
    Expression[] columns = this.session.getColumnInfo(this.table.getCatalog(), this.table.getSchema(), MetadataUtils.normalizeTableName(this.table.getName()));
    this.tableMetadata.put(this.table.getName().toLowerCase(), new Variable(columns));
  }

  protected Operation createResultSet() throws Exception {
    TableInfo statement = this.query.getStatement();
    if (statement instanceof SelectStatement && (((SelectStatement)statement).getSources().size() > 1 || !((SelectStatement)statement).getJoins().isEmpty()))
      return join((SelectStatement)statement);
    TableOperation operation = new TableOperation(this.session, this.query.getStatement(), fetchRows());
    operation.setMetadata(this.tableMetadata);
    return operation;
  }

  /**
   * A join: tables listed with commas become joins (ImplicitJoinHandler), each table is read whole
   * by a query of its own, and the rows are joined here in the order of the joins. A row of the
   * join holds each value as "table.column", the table named by its alias or name.
   */
  private Operation join(SelectStatement statement) throws Exception {
    List<Exception> errors = new ArrayList<Exception>();
    while (statement.getSources().size() > 1 && errors.isEmpty())
      new ImplicitJoinHandler(JoinType.ImplicitCommaJoin, null, errors).apply(statement);
    if (!errors.isEmpty())
      throw errors.get(0);
    Variable columns = new Variable();
    List<Row> rows = tableRows(statement.getSources().get(0), columns);
    TableOperation evaluator = new TableOperation(this.session, null, new ArrayList<Row>());
    evaluator.setJoined(columns);
    for (JoinClause join : statement.getJoins()) {
      int known = columns.size();
      List<Row> right = tableRows(join.getTable(), columns);
      List<Row> joined = new ArrayList<Row>();
      Set<Row> matched = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Row, Boolean>());
      for (Row left : rows) {
        boolean found = false;
        for (Row other : right) {
          Row row = merge(left, other);
          if (join.getKind() == JoinKind.NATURAL ? sameShared(row, columns, known) : join.getCondition() instanceof ImplicitJoinCondition || join.getCondition() == null
              || Boolean.TRUE.equals(evaluator.value(join.getCondition(), row))) {
            joined.add(row);
            matched.add(other);
            found = true;
          }
        }
        if (!found && (join.getKind() == JoinKind.LEFT || join.getKind() == JoinKind.FULL))
          joined.add(left);
      }
      if (join.getKind() == JoinKind.RIGHT || join.getKind() == JoinKind.FULL)
        for (Row other : right)
          if (!matched.contains(other))
            joined.add(other);
      rows = joined;
    }
    TableOperation operation = new TableOperation(this.session, statement, rows);
    operation.setJoined(columns);
    return operation;
  }

  /** The rows of a table of a join, its columns added to the join's under the table's alias or name. */
  private List<Row> tableRows(ProviderInfo table, Variable columns) throws Exception {
    BaseQuery query = new BaseQuery(this.session, ProviderFactory.parse("SELECT * FROM [" + table.getName() + "]"));
    List<Row> rows = rowsOf(query.execute());
    String name = BooleanUtils.valueOrDefault(table.getAlias(), table.getName());
    Variable tableColumns = query.tableMetadata.values().iterator().next();
    for (Expression c : tableColumns.all())
      if (!tableColumns.isSystem(c))
        columns.add(Expression.copyWith(c, columns.size(), c.getCatalogName(), c.getSchemaName(), name, c.getTableName(), c.getColumnName(), c.getColumnName(), c.getDataType(), c.getColumnSize(),
            c.getPrecision(), c.getScale(), c.isNullable(), c.isAutoIncrement(), c.isCaseSensitive(), c.isSearchable(), c.isReadOnly(), c.isHidden(), c.isKey(), c.isUnique(), c.getDescription(), c.getReference()));
    List<Row> qualified = new ArrayList<Row>();
    for (Row row : rows) {
      Row q = new Row();
      for (String column : row.getNames())
        q.set(name + "." + column, row.getObject(column));
      qualified.add(q);
    }
    return qualified;
  }

  private static Row merge(Row left, Row right) {
    Row row = new Row();
    for (String name : left.getNames())
      row.set(name, left.getObject(name));
    for (String name : right.getNames())
      row.set(name, right.getObject(name));
    return row;
  }

  /** NATURAL: the columns of the joined table (from index known on) equal those of the same name before it. */
  private static boolean sameShared(Row row, Variable columns, int known) {
    for (int i = known; i < columns.size(); i++)
      for (int j = 0; j < known; j++)
        if (columns.get(j).getColumnName().equalsIgnoreCase(columns.get(i).getColumnName()) && TableOperation.compare(valueOf(row, columns.get(j)), valueOf(row, columns.get(i))) != 0)
          return false;
    return true;
  }

  private static Object valueOf(Row row, Expression column) {
    return row.getObject(column.getTableName() + "." + column.getColumnName());
  }

  /** The rows of the table from the data access, each value under its column's name. */
  private List<Row> fetchRows() throws Exception {
    Variable columns = this.tableMetadata.get(this.table.getName().toLowerCase());
    Expression first = columns.get(0);
    TableEntry entry = new TableEntry(first.getCatalogName(), first.getSchemaName(), first.getTableName(), null, null, null, false, null);
    return rowsOf(this.session.getPrimaryDataAccess().createOperation(entry, new DataSource(this.query.getStatement(), namedColumns(columns)), 0));
  }

  /** The rows of an operation, each value under its column's name; the operation is closed. */
  static List<Row> rowsOf(Operation source) throws Exception {
    List<Row> rows = new ArrayList<Row>();
    try {
      ResultColumn[] fields = source.getColumns();
      while (source.moveNext()) {
        Row row = new Row();
        for (int i = 0; i < fields.length; i++)
          row.set(fields[i].getColumnName(), source.getValue(i));
        rows.add(row);
      }
    } finally {
      source.close();
    }
    return rows;
  }

  /** A column node for each column of the table the statement names, and each one but the pseudo columns for '*'. */
  private ParameterList<LiteralNode> namedColumns(Variable columns) throws Exception {
    Set<String> names = new LinkedHashSet<String>();
    TableInfo statement = this.query.getStatement();
    for (LiteralNode item : statement.getColumns())
      collect(item, names);
    collect(statement.getWhere(), names);
    if (statement instanceof SelectStatement) {
      SelectStatement select = (SelectStatement)statement;
      for (LiteralNode item : select.getOrderBy())
        collect(item, names);
      if (select.getGroupBy() != null)
        for (ExpressionArg item : select.getGroupBy())
          collect(item, names);
      collect(select.getHaving(), names);
    }
    ParameterList<LiteralNode> nodes = new ParameterList<LiteralNode>();
    for (Expression column : columns.all()) {
      if ((names.contains("*") && !columns.isSystem(column)) || names.contains(column.getColumnName().toLowerCase()))
        nodes.add(new IdentifierNode(null, column.getColumnName()));
    }
    return nodes;
  }

  private static void collect(ExpressionArg e, Set<String> names) throws Exception {
    walk(e, node -> {
      if (node instanceof IdentifierNode)
        names.add(((IdentifierNode)node).getName().toLowerCase());
    });
  }

  /** Hands the walker the expression and each expression inside it, function arguments too. */
  static void walk(ExpressionArg e, NodeWalker walker) throws Exception {
    if (e == null)
      return;
    walker.visit(e);
    if (e instanceof FunctionDefinition)
      for (ExpressionArg arg : ((FunctionDefinition)e).getArguments())
        walk(arg, walker);
    else if (e instanceof IdentifierNode)
      return;
    else if (e instanceof LiteralNode)
      walk(((LiteralNode)e).getValue(), walker);
    else if (e instanceof OperatorNode) {
      walk(((OperatorNode)e).getLeft(), walker);
      walk(((OperatorNode)e).getRight(), walker);
    } else if (e instanceof ConditionalExpression) {
      walk(((ConditionalExpression)e).getLeft(), walker);
      walk(((ConditionalExpression)e).getRight(), walker);
    } else if (e instanceof ComparisonExpression) {
      walk(((ComparisonExpression)e).getLeft(), walker);
      walk(((ComparisonExpression)e).getRight(), walker);
    } else if (e instanceof NotCondition)
      walk(((NotCondition)e).getOperand(), walker);
    else if (e instanceof PredicateCondition)
      walk(((PredicateCondition)e).getExpression(), walker);
    else if (e instanceof QueryOperand && ((QueryOperand)e).getValues() != null)
      for (ExpressionArg value : ((QueryOperand)e).getValues())
        walk(value, walker);
  }
}
