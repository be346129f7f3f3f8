package DordeVik;

/**
 * The SQL names of the aggregates that AggregateExpression computes.
 */
public class AggregateFunctionNames {
  public static final String COUNT = "COUNT";
  public static final String COUNT_LONG = "COUNT_BIG";
  public static final String SUM = "SUM";
  public static final String AVERAGE = "AVG";
  public static final String MIN = "MIN";
  public static final String MAX = "MAX";
  public static final String STDDEV = "STDDEV";
  public static final String STDDEV_POP = "STDDEV_POP";
  public static final String STDDEV_SAMPLE = "STDDEV_SAMP";
  public static final String VARIANCE_SAMPLE = "VAR_SAMP";
  public static final String LIST = "LIST";
}
