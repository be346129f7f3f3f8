package DordeVik;

/**
 * Translates an expression of a statement into its evaluator: a function call goes to
 * translateFunction, any other expression to translateNode as a term. Null means the expression
 * has no evaluator of its own.
 */
abstract class ExpressionTranslator {

  public Evaluator translate(ExpressionArg expression) throws Exception {
    if (expression instanceof FunctionDefinition)
      return translateFunction((FunctionDefinition)expression);
    return translateNode(new TermExpression(expression, null));
  }

  protected abstract Evaluator translateNode(TermExpression node) throws Exception;

  protected abstract Evaluator translateFunction(FunctionDefinition function) throws Exception;
}
