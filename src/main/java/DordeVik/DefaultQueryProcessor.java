package DordeVik;

import java.util.List;

/**
 * The query processor of a connection: it parses the SQL, gives each parameter marker its value
 * (as a constant of the statement tree, in the order the markers stand), pushes NOT into the
 * conditions (NegationNormalizer), writes IIF as CASE, and runs the statements; several statements give a MultipleResultSet over a StatementBatch.
 */
public class DefaultQueryProcessor implements QueryProcessor {
  protected CoreJiraConnection connection;

  public DefaultQueryProcessor(CoreJiraConnection connection) {
    this.connection = connection;
  }

  @Override
  public Operation execute(String sql, Object[] parameters, int maxRows) throws Exception {
    List<ProviderFactory> commands = ProviderFactory.parseAll(sql);
    if (commands.isEmpty())
      throw new CacheException("ParseException", "The SQL holds no statement.");
    ParameterBinder binder = new ParameterBinder(parameters);
    for (ProviderFactory command : commands) {
      binder.transformStatement(command.getStatement());
      new NegationNormalizer().transformStatement(command.getStatement());
      new CaseRewriter().transformStatement(command.getStatement());
    }
    if (binder.next != binder.values.length)
      throw new CacheException("ExecuteException", ErrorFactory.format("The statement has {0} parameter markers but {1} values were given.", binder.next, binder.values.length));
    ExecutionOptions options = new ExecutionOptions(maxRows);
    if (commands.size() == 1)
      return new Statement(this.connection, commands.get(0), null).execute(options);
    StatementBatch batch = new StatementBatch(this.connection, commands, options);
    return new MultipleResultSet(batch, batch.getCurrentPlan().execute(options));
  }

  /** Rewrites each IIF as a CASE (IifToCaseRewriter), in function arguments too. */
  private static final class CaseRewriter extends TreeTransformer {
    private final ExpressionMatcher matcher = new IifToCaseRewriter();

    @Override
    protected ExpressionArg rewriteNode(ExpressionArg node) throws Exception {
      if (node instanceof FunctionDefinition) {
        List<ExpressionArg> args = ((FunctionDefinition)node).getArguments();
        for (int i = 0; i < args.size(); i++)
          if (args.get(i) != null)
            args.set(i, rewriteNode(args.get(i)));
      }
      return super.rewriteNode(node);
    }

    @Override
    protected LiteralNode rewriteColumn(LiteralNode column) throws Exception {
      return this.matcher.accepts(column) ? (LiteralNode)this.matcher.resolve(column) : super.rewriteColumn(column);
    }
  }

  /** Replaces the parameter markers by constants of the values, in turn. */
  private static final class ParameterBinder extends TreeTransformer {
    final Object[] values;
    int next;

    ParameterBinder(Object[] values) {
      this.values = values == null ? new Object[0] : values;
    }

    /** The VALUES rows of an INSERT are bound row after row; its columns then hold the first row's values. */
    @Override
    public void transformStatement(TableInfo statement) throws Exception {
      if (!(statement instanceof DataStatement) || ((DataStatement)statement).getRows().isEmpty()) {
        super.transformStatement(statement);
        return;
      }
      ParameterList<ParameterList<ExpressionArg>> rows = ((DataStatement)statement).getRows();
      for (ParameterList<ExpressionArg> row : rows)
        for (int i = 0; i < row.size(); i++)
          row.set(i, rewriteNode(row.get(i)));
      for (int i = 0; i < statement.getColumns().size(); i++)
        statement.getColumns().get(i).value = rows.get(0).get(i);
    }

    @Override
    protected ExpressionArg rewriteNode(ExpressionArg node) throws Exception {
      if (node instanceof ConstantExpression && node.getLiteral().getType() == DataType.PARAMETER) {
        if (this.next >= this.values.length)
          throw new CacheException("ExecuteException", ErrorFactory.format("No value was given for parameter {0}.", this.next + 1));
        return constant(this.values[this.next++]);
      }
      if (node instanceof FunctionDefinition) {
        List<ExpressionArg> args = ((FunctionDefinition)node).getArguments();
        for (int i = 0; i < args.size(); i++)
          if (args.get(i) != null)
            args.set(i, rewriteNode(args.get(i)));
      }
      return super.rewriteNode(node);
    }

    private static ConstantExpression constant(Object value) {
      if (value == null)
        return new ConstantExpression(DataType.NULL, null);
      if (value instanceof Number)
        return new ConstantExpression(DataType.NUMBER, SqlValueFactory.converter.asString(value));
      if (value instanceof Boolean)
        return new ConstantExpression(DataType.BOOLEAN, value.toString());
      if (value instanceof DateTimeValue)
        return new ConstantExpression(DataType.DATETIME, SqlValueFactory.converter.asString(value));
      return new ConstantExpression(DataType.STRING, value.toString());
    }
  }
}
