package DordeVik;

import java.util.ArrayList;
import java.util.List;

class AggregateFunctionMapper extends ExpressionTranslator {

  @Override
  protected Evaluator translateNode(TermExpression node) throws Exception 
  {
    // Plain terms are never translated here; callers receive null.
    return null;
  }

  @Override
  protected Evaluator translateFunction(FunctionDefinition exp) throws Exception 
  {
    String functionName = exp.getName();
    ParameterList params = exp.getParameters();
    for (int i = 0; i < AggregateNames.NAMES.length; i++) 
    {
      // Names are matched case-insensitively against AggregateNames.NAMES, and the first match
      // decides.
      if (BooleanUtils.equalsIgnoreCase(AggregateNames.NAMES[i], functionName)) 
      {
        List list = new ArrayList(params.size());
        for (int t = 0; t < params.size(); t++) 
        {
          // Arguments are translated before the evaluator is picked, so argument errors come up
          // even for JSON aggregates.
          list.add(translate((ExpressionArg) params.get(t)));
        }
        if (BooleanUtils.equalsIgnoreCase("JSON_EXTRACT", functionName) 
                || BooleanUtils.equalsIgnoreCase("JSON_COUNT", functionName)
                || BooleanUtils.equalsIgnoreCase("JSON_SUM", functionName)
                || BooleanUtils.equalsIgnoreCase("JSON_MIN", functionName)
                || BooleanUtils.equalsIgnoreCase("JSON_MAX", functionName)) 
        {
          return (new JsonAggregateEvaluator(exp, functionName, list));
        } 
        else 
        {
          // The canonical spelling from NAMES is passed on, not the spelling from the query.
          return (new AggregateEvaluator(exp, AggregateNames.NAMES[i], list));
        }
      }
    }
    // An unknown function yields a placeholder aggregate rather than an error.
    return (new DummyAggregate());
  }

  /**
   * DummyAggregate is returned when the function is not a known aggregate.
   */
  class DummyAggregate extends AggregateEvaluator 
  {
    public DummyAggregate() 
    {
      super(null, null,null);
    }

    /**
     * overwrite the default implement
     */
    @Override
    public ResultColumn createDummyResult(ProviderInfo tableref)
        throws Exception 
    {
      // Placeholder result column named Dummy with every numeric attribute set to 0.
      return (new ColumnDescriptor("Dummy", 0, 0, 0));
    }
  }
}
