package DordeVik;

import java.util.List;

/**
 * An aggregate call of a statement, as AggregateFunctionMapper finds it: the call, the name it is
 * known by, and its translated arguments. bind gives the AggregateExpression that computes it over
 * the rows of a group.
 */
class AggregateEvaluator implements Evaluator {
  protected final FunctionDefinition definition;
  protected final String name;
  protected final List arguments;

  AggregateEvaluator(FunctionDefinition definition, String name, List arguments) {
    this.definition = definition;
    this.name = name;
    this.arguments = arguments;
  }

  /** The column of the call's result, named after the call; its type is known once it is bound. */
  public ResultColumn createDummyResult(ProviderInfo table) throws Exception {
    return new ColumnDescriptor(this.definition.getColumnName(), java.sql.Types.OTHER, 0, 0);
  }

  /** The call over the rows of the operation: its argument is a column, '*' or an expression of the row. */
  AggregateExpression bind(TableOperation operation, Session session) throws Exception {
    AggregateExpression expression = new AggregateExpression(this.definition, null);
    ExpressionArg argument = this.definition.getArguments().isEmpty() ? null : this.definition.getArguments().get(0);
    if (argument instanceof IdentifierNode || argument instanceof WildcardNode)
      expression.setArgument(null, new ColumnReference((LiteralNode)argument, operation));
    else if (argument != null)
      expression.setArgument(null, new TermExpression(argument, operation));
    expression.prepare(session);
    return expression;
  }
}
