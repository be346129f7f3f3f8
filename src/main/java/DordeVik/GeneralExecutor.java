package DordeVik;

import java.util.ArrayList;
import java.util.List;

/**
 * The executor of the "General" batch operation mode, and the base of the others: it holds the
 * connection and runs a statement row by row through the connection's data access. An INSERT
 * writes each row of its VALUES or of its SELECT; an UPDATE or a DELETE first reads the keys of
 * the rows its WHERE condition picks, then writes each of them by its key; an UPSERT updates a
 * row whose key it gives and that exists, and inserts any other.
 */
public class GeneralExecutor implements OperationExecutor {
  protected CoreJiraConnection connection;

  public GeneralExecutor(CoreJiraConnection connection) {
    this.connection = connection;
  }

  public Operation execute(SourceNode statement, ExecutionOptions options) throws Exception {
    Variable columns = columnsOf(statement);
    List<Row> written = new ArrayList<Row>();
    int affected = 0;
    if (statement instanceof DataStatement) {
      for (ParameterList<LiteralNode> values : valueRows((DataStatement)statement, columns)) {
        SourceNode row = statement instanceof UpsertStatement ? upsertTarget(statement, values, columns) : statement;
        if (row instanceof UpdateStatement)
          values.removeIf(value -> columns.getColumn(value.getName()) != null && columns.getColumn(value.getName()).isKey());
        affected += write(row, values, null, written);
      }
    } else {
      for (Row keys : select(statement, keyColumns(columns), statement.getWhere())) {
        SourceNode one = (SourceNode)statement.clone();
        one.setWhere(keyCondition(keys, keyColumns(columns)));
        affected += write(one, statement instanceof UpdateStatement ? one.getColumns() : new ParameterList<LiteralNode>(), null, written);
      }
    }
    return result(affected, written, columns);
  }

  /** The columns of the statement's table. */
  protected Variable columnsOf(SourceNode statement) throws Exception {
    ProviderInfo table = statement.getTable();
    return new Variable(this.connection.getColumnInfo(table.getCatalog(), table.getSchema(), MetadataUtils.normalizeTableName(table.getName())));
  }

  /**
   * Writes through the data access with the statement and the column values; gives the number of
   * rows written and adds the rows the source gave back.
   */
  protected int write(SourceNode statement, ParameterList<LiteralNode> values, RowReader rows, List<Row> written) throws Exception {
    Operation output = this.connection.getPrimaryDataAccess().createOperation(new TableEntry(MetadataUtils.normalizeTableName(statement.getTable().getName())), new DataSource(statement, values, rows), 0);
    int count = 0;
    try {
      ResultColumn[] fields = output.getColumns();
      while (output.moveNext()) {
        Row row = new Row();
        for (int i = 0; i < fields.length; i++)
          row.set(fields[i].getColumnName(), output.getValue(i));
        written.add(row);
        count++;
      }
    } finally {
      output.close();
    }
    return rows == null ? Math.max(count, 1) : count;
  }

  /** Each row the INSERT gives, as its values by column name; without a column list the values follow the table's columns. */
  protected List<ParameterList<LiteralNode>> valueRows(DataStatement statement, Variable columns) throws Exception {
    List<String> names = new ArrayList<String>();
    for (LiteralNode column : statement.getColumns())
      names.add(column.getName());
    List<ParameterList<LiteralNode>> result = new ArrayList<ParameterList<LiteralNode>>();
    if (statement.getSelectQuery() != null) {
      Operation source = new Statement(this.connection, new ProviderFactory(statement.getSelectQuery()), null).execute(new ExecutionOptions(0));
      ResultColumn[] fields = source.getColumns();
      while (source.moveNext()) {
        ParameterList<LiteralNode> values = new ParameterList<LiteralNode>();
        for (int i = 0; i < fields.length; i++)
          values.add(value(names.isEmpty() || names.get(0) == null ? fields[i].getColumnName() : names.get(i), source.getValue(i)));
        result.add(values);
      }
      return result;
    }
    TableOperation evaluator = new TableOperation(this.connection, null, new ArrayList<Row>());
    for (ParameterList<ExpressionArg> row : statement.getRows()) {
      ParameterList<LiteralNode> values = new ParameterList<LiteralNode>();
      for (int i = 0; i < row.size(); i++)
        values.add(value(names.get(i) != null ? names.get(i) : columns.get(i).getColumnName(), evaluator.value(row.get(i), new Row())));
      result.add(values);
    }
    return result;
  }

  private static ColumnValue value(String name, Object value) {
    return new ColumnValue(name, new ConstantExpression(value == null ? DataType.NULL : DataType.STRING, SqlValueFactory.converter.asString(value)));
  }

  /** The statement an UPSERT row is written as: an UPDATE of the row its key values name when that row exists, else an INSERT. */
  private SourceNode upsertTarget(SourceNode statement, ParameterList<LiteralNode> values, Variable columns) throws Exception {
    List<Expression> keys = keyColumns(columns);
    Row given = new Row();
    for (LiteralNode value : values)
      given.set(value.getName(), value.getValue().getLiteral().getValue());
    for (Expression key : keys)
      if (given.getObject(key.getColumnName()) == null)
        return new InsertStatement(null).target(statement);
    Criteria condition = keyCondition(given, keys);
    if (select(statement, keys, condition).isEmpty())
      return new InsertStatement(null).target(statement);
    UpdateStatement update = new UpdateStatement(null);
    update.target(statement);
    update.setWhere(condition);
    return update;
  }

  /** The key columns of the table. */
  protected static List<Expression> keyColumns(Variable columns) {
    List<Expression> keys = new ArrayList<Expression>();
    for (Expression column : columns.all())
      if (column.isKey())
        keys.add(column);
    return keys;
  }

  /** The values of the key columns of the rows of the statement's table that the condition picks. */
  protected List<Row> select(SourceNode statement, List<Expression> keys, Criteria condition) throws Exception {
    SelectStatement select = new SelectStatement(null);
    for (Expression key : keys)
      select.getColumns().add(new IdentifierNode(null, key.getColumnName()));
    select.getSources().add(statement.getTable());
    select.setWhere(condition == null ? null : (Criteria)condition.clone());
    Operation rows = new Statement(this.connection, new ProviderFactory(select), null).execute(new ExecutionOptions(0));
    List<Row> result = new ArrayList<Row>();
    while (rows.moveNext()) {
      Row row = new Row();
      for (int i = 0; i < keys.size(); i++)
        row.set(keys.get(i).getColumnName(), rows.getValue(i));
      result.add(row);
    }
    return result;
  }

  /** key1 = value1 AND key2 = value2 ... for the key values of the row. */
  protected static Criteria keyCondition(Row row, List<Expression> keys) {
    Criteria condition = null;
    for (Expression key : keys) {
      Object value = row.getObject(key.getColumnName());
      Criteria equal = new ComparisonExpression(new IdentifierNode(null, key.getColumnName()), ComparisonOperator.EQUAL,
          new ConstantExpression(value == null ? DataType.NULL : DataType.STRING, SqlValueFactory.converter.asString(value)));
      condition = condition == null ? equal : new ConditionalExpression(condition, LogicalOperator.And, equal);
    }
    return condition;
  }

  /** The result of a write: the rows it changed, and the key values of the rows the source gave back with any. */
  protected Operation result(int affected, List<Row> written, Variable columns) {
    TableOperation result = new TableOperation(this.connection, null, new ArrayList<Row>());
    result.setAffectedRows(affected);
    Variable keys = new Variable();
    for (Expression column : columns.all())
      if (column.isKey() || column.getColumnName().equalsIgnoreCase("Key"))
        keys.add(column);
    List<Row> withKeys = new ArrayList<Row>();
    for (Row row : written)
      for (Expression key : keys.all())
        if (row.getObject(key.getColumnName()) != null && !withKeys.contains(row))
          withKeys.add(row);
    TableOperation generated = new TableOperation(this.connection, null, withKeys);
    java.util.Hashtable<String, Variable> metadata = new java.util.Hashtable<String, Variable>();
    metadata.put("keys", keys);
    generated.setMetadata(metadata);
    result.setGeneratedKeys(generated);
    return result;
  }
}
