package DordeVik;

/**
 * The function names that AggregateFunctionMapper takes as aggregates: those of
 * AggregateExpression, then the JSON aggregates, which work over the values of one JSON text.
 */
public class AggregateNames {
  public static final String[] NAMES = { AggregateFunctionNames.COUNT, AggregateFunctionNames.COUNT_LONG, AggregateFunctionNames.SUM,
      AggregateFunctionNames.AVERAGE, AggregateFunctionNames.MIN, AggregateFunctionNames.MAX, AggregateFunctionNames.STDDEV,
      AggregateFunctionNames.STDDEV_POP, AggregateFunctionNames.STDDEV_SAMPLE, AggregateFunctionNames.VARIANCE_SAMPLE, AggregateFunctionNames.LIST,
      "JSON_EXTRACT", "JSON_COUNT", "JSON_SUM", "JSON_MIN", "JSON_MAX" };
}
