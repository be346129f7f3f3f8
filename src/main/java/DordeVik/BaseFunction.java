package DordeVik;

/**
 * A SQL scalar function as the engine calls it: a name, the <code>java.sql.Types</code> code of
 * its result and the least and most arguments it takes. A function that gives only the SQL style
 * <code>evaluate(String[])</code> is called with its arguments as text.
 */
public abstract class BaseFunction extends AbstractFunction {
  /** Reads argument values as numbers or text. */
  protected static final IntConverter converter = new IntConverter();

  private final String name;

  private final int resultType;

  private final int minArgs;

  private final int maxArgs;

  /** A function named in its <code>rsb:info</code>, with a text result and any number of arguments. */
  public BaseFunction() {
    this(null, java.sql.Types.VARCHAR, 0, Integer.MAX_VALUE);
  }

  public BaseFunction(String name, int resultType, int minArgs, int maxArgs) {
    this.name = name;
    this.resultType = resultType;
    this.minArgs = minArgs;
    this.maxArgs = maxArgs;
  }

  /**
   * The function over the evaluated arguments. This one checks their number and calls
   * <code>evaluate(String[])</code> with them as text (null stays null).
   */
  public Object evaluate(EvalContext context, Object[] args) throws Exception {
    validateArgs(args);
    String[] values = new String[args.length];
    for (int i = 0; i < args.length; i++)
      values[i] = IntConverter.asString(args[i], null);
    return evaluate(values);
  }

  /** The metadata of the result column for the given arguments. */
  public OperationSource describe(OperationSource[] args) throws Exception {
    int precision = TypeDefaults.defaultPrecision(resultType);
    ColumnMetadata column = new ColumnMetadata(-1, "", "", "", "", getName(), getName(), resultType, 0, precision, TypeDefaults.columnSize(resultType, precision), TypeDefaults.defaultScale(resultType), false, false, false, true, true, true, false, null, null, null);
    return new ColumnExpression(column, null);
  }

  public boolean isStrict() {
    return false;
  }

  /** True when the same arguments always give the same result. */
  public boolean isDeterministic() {
    return true;
  }

  /** The SQL name: the one given to the constructor, else the one the registry knows. */
  public String getName() {
    return name != null ? name : FunctionRegistry.nameOf(this);
  }

  /** Throws when there are fewer or more arguments than the function takes. */
  public void validateArgs(Object[] args) throws EngineException {
    int count = args == null ? 0 : args.length;
    if (count < minArgs || count > maxArgs) {
      String expected = minArgs == maxArgs ? String.valueOf(minArgs) : maxArgs == Integer.MAX_VALUE ? "at least " + minArgs : minArgs + " to " + maxArgs;
      throw ErrorFactory.create(getName(), "The function {0} takes {1} arguments; {2} were given.", new Object[] { getName(), expected, String.valueOf(count) });
    }
  }

  public void checkArguments(Object[] args) throws EngineException {
    validateArgs(args);
  }

  /** True for SQL NULL. */
  public boolean isNull(Object value) {
    return value == null;
  }

  public boolean isNullValue(Object value) {
    return isNull(value);
  }

  /** The setting from the frame; the default when there is no frame. */
  protected boolean getBooleanSetting(Frame frame, SettingKey key, boolean defaultValue) {
    return frame == null ? defaultValue : frame.getBooleanValue(key, defaultValue);
  }
}
