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
    TableOperation operation = new TableOperation(this.session, this.query.getStatement(), fetchRows());
    operation.setMetadata(this.tableMetadata);
    return operation;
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
  private ParameterList<LiteralNode> namedColumns(Variable columns) {
    Set<String> names = new LinkedHashSet<String>();
    TableInfo statement = this.query.getStatement();
    for (LiteralNode item : statement.getColumns())
      collect(item, names);
    collect(statement.getWhere(), names);
    if (statement instanceof SelectStatement)
      for (LiteralNode item : ((SelectStatement)statement).getOrderBy())
        collect(item, names);
    ParameterList<LiteralNode> nodes = new ParameterList<LiteralNode>();
    for (Expression column : columns.all()) {
      if ((names.contains("*") && !columns.isSystem(column)) || names.contains(column.getColumnName().toLowerCase()))
        nodes.add(new IdentifierNode(null, column.getColumnName()));
    }
    return nodes;
  }

  private static void collect(ExpressionArg e, Set<String> names) {
    if (e instanceof IdentifierNode)
      names.add(((IdentifierNode)e).getName().toLowerCase());
    else if (e instanceof FunctionDefinition)
      for (ExpressionArg arg : ((FunctionDefinition)e).getArguments())
        collect(arg, names);
    else if (e instanceof LiteralNode)
      collect(((LiteralNode)e).getValue(), names);
    else if (e instanceof OperatorNode) {
      collect(((OperatorNode)e).getLeft(), names);
      collect(((OperatorNode)e).getRight(), names);
    } else if (e instanceof ConditionalExpression) {
      collect(((ConditionalExpression)e).getLeft(), names);
      collect(((ConditionalExpression)e).getRight(), names);
    } else if (e instanceof ComparisonExpression) {
      collect(((ComparisonExpression)e).getLeft(), names);
      collect(((ComparisonExpression)e).getRight(), names);
    } else if (e instanceof NotCondition)
      collect(((NotCondition)e).getOperand(), names);
    else if (e instanceof PredicateCondition)
      collect(((PredicateCondition)e).getExpression(), names);
    else if (e instanceof QueryOperand && ((QueryOperand)e).getValues() != null)
      for (ExpressionArg value : ((QueryOperand)e).getValues())
        collect(value, names);
  }
}
