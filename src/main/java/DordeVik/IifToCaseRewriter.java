package DordeVik;

/**
 * An ExpressionMatcher implementation that replaces IIF with CASE
 */
final class IifToCaseRewriter implements ExpressionMatcher {

  private final static String IIF_FUNCTION = "IIF";

  @Override
  public ExpressionArg resolve(LiteralNode source) throws Exception {
    // A name check alone is not proof of shape: resolve assumes three parameters, which only
    // accepts verifies.
    if (BooleanUtils.equalsIgnoreCase(IIF_FUNCTION, source.getName())) {
      FunctionDefinition function = (FunctionDefinition) source;
      ParameterList params = new ParameterList();
      // The leading null slot comes first in the CASE parameter list, followed by the three IIF
      // arguments in their original order.
      params.add(null);
      params.add(function.getParameters().get(0));
      params.add(function.getParameters().get(1));
      params.add(function.getParameters().get(2));
      // An alias on the IIF is carried over to the CASE so the output column name stays the same.
      if (source.hasAlias()) {
        return new FunctionDefinition("CASE", function.getAlias(), params);
      } else {
        return new FunctionDefinition("CASE", params);
      }
    }
    return source;
  }

  @Override
  public boolean accepts(LiteralNode source) {
    if (!(source instanceof FunctionDefinition)) {
      return false;
    }
    FunctionDefinition function = (FunctionDefinition) source;
    return (BooleanUtils.equalsIgnoreCase(IIF_FUNCTION, function.getName())
        && 3 == function.getParameters().size());
  }
}
