package DordeVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.function.Supplier;

/**
 * The SQL functions of a connection. A registry made for a statement or a function context has
 * the connection's registry as its parent.
 * <p>
 * The built-in functions are found by name: the SQL functions by their SQL name in any case
 * (CAST, ROUND, ...), the script formatters by their lower-case name (substring, sha2hash, ...)
 * and the date ranges by their SQL name (LAST_QUARTER). Each call gets a new function object.
 */
public class FunctionRegistry implements FunctionResolver {
  /** Calls a SQL function with the evaluated arguments. */
  private interface Call {
    Object call(FunctionRegistry registry, EvalContext context, Object[] args) throws Exception;
  }

  /** The SQL functions by upper-case name. */
  private static final Hashtable<String, Call> functions = new Hashtable<String, Call>();

  /** The script formatters by lower-case name. */
  private static final Hashtable<String, Supplier<FunctionInterface>> formatters = new Hashtable<String, Supplier<FunctionInterface>>();

  /** The name of each function class, for the functions that name themselves in their info or errors. */
  private static final Hashtable<Class<?>, String> names = new Hashtable<Class<?>, String>();

  static {
    sql("CAST", CastFunction::new);
    sql("ROUND", RoundFunction::new);
    sql("SIGN", SignFunction::new);
    sql("SIN", SinFunction::new);
    sql("SQUARE", SquareFunction::new);
    sql("POWER", PowerFunction::new);
    sql("MASK", MaskFunction::new);
    sql("TRIM", TrimFunction::new);
    sql("SPACE", SpaceFunction::new);
    sql("ISDATE", IsDateFunction::new);
    sql("SMALLDATETIMEFROMPARTS", SmallDateTimeFromPartsFunction::new);
    // GREATEST is built for each call over its arguments, SCHEMA over the connection's catalogs.
    functions.put("GREATEST", (registry, context, args) -> {
      List<Argument> arguments = new ArrayList<Argument>();
      for (Object arg : args)
        arguments.add(c -> new FunctionResult(arg, SqlTypes.typeOf(arg)));
      return new GreatestFunction(new FunctionDefinition("GREATEST", null), arguments).evaluate(context, null);
    });
    names.put(GreatestFunction.class, "GREATEST");
    functions.put(SchemaFunction.SCHEMA_NAME, (registry, context, args) -> new SchemaFunction(registry.catalogs()).evaluate(context, args));
    names.put(SchemaFunction.class, SchemaFunction.SCHEMA_NAME);
    names.put(LastQuarterRange.class, "LAST_QUARTER");

    formatter("substring", SubstringFunction::new);
    formatter("indexof", IndexOfFunction::new);
    formatter("datecompare", DateCompareFunction::new);
    formatter("sha2hash", Sha2HashFunction::new);
    formatter("hmacsha512", HmacSha512Function::new);
    formatter("nowhitespace", NoWhitespaceFunction::new);
    formatter("alphanumeric", AlphanumericFormatter::new);
    formatter("randomtext", RandomTextFormatter::new);
    formatter("isbetween", RangeFormatter::new);
    formatter("platform", PlatformInfoFunction::new);
    formatter("googleqrcode", GoogleQrCodeFunction::new);
  }

  /**
   * A SQL function: an engine function gets the values as they are, any other gets them as text
   * through <code>evaluate(String[])</code>.
   */
  private static void sql(String name, Supplier<FunctionInterface> factory) {
    names.put(factory.get().getClass(), name);
    functions.put(name, (registry, context, args) -> {
      FunctionInterface function = factory.get();
      if (function instanceof BaseFunction)
        return ((BaseFunction)function).evaluate(context, args);
      String[] values = new String[args.length];
      for (int i = 0; i < args.length; i++)
        values[i] = IntConverter.asString(args[i], null);
      return function.evaluate(values);
    });
  }

  private static void formatter(String name, Supplier<FunctionInterface> factory) {
    names.put(factory.get().getClass(), name);
    formatters.put(name, factory);
  }

  /**
   * The name a function or formatter object is registered under; the lower-case class name for
   * one that is not registered.
   */
  public static String nameOf(Object function) {
    String name = names.get(function.getClass());
    return name != null ? name : function.getClass().getSimpleName().toLowerCase(Locale.ROOT);
  }

  private CoreJiraConnection connection;

  private FunctionRegistry parent;

  private Vector<TransactionCallback> callbacks = new Vector<TransactionCallback>();

  private boolean allowCustomFunctions;

  public FunctionRegistry(CoreJiraConnection connection) {
    this(connection, null);
  }

  public FunctionRegistry(CoreJiraConnection connection, FunctionRegistry parent) {
    this.connection = connection;
    this.parent = parent;
  }

  /** A registry for the statement, below this one. */
  public FunctionRegistry forStatement(TableInfo statement) {
    return new FunctionRegistry(this.connection, this);
  }

  public void addCallback(TransactionCallback callback) {
    this.callbacks.add(callback);
  }

  /** Whether functions defined by the user may be called; set from AllowCustomFunctions. */
  public void setAllowCustomFunctions(boolean allow) {
    this.allowCustomFunctions = allow;
  }

  /**
   * Calls the SQL function of that name (in any case) with the evaluated arguments, as the engine
   * does for a call in a statement.
   */
  public Object evaluate(String name, EvalContext context, Object[] args) throws Exception {
    Call call = functions.get(name.toUpperCase(Locale.ROOT));
    if (call == null)
      throw ErrorFactory.create("sql:function", "Unknown function: {0}.", new Object[] { name });
    return call.call(this, context, args);
  }

  /**
   * Formats an attribute value with the script formatter of that name (read in any case), as in
   * <code>[attr | name(params)]</code>.
   */
  public String format(String name, String value, String[] params) throws CacheException {
    Supplier<FunctionInterface> factory = formatters.get(name.toLowerCase(Locale.ROOT));
    if (factory == null)
      throw new FunctionException(name, "Unknown formatter: " + name + ".");
    return factory.get().evaluate(value, params);
  }

  /** The date range of that name (in any case) over this connection, or null. */
  public DateRangeFunction getDateRange(String name) {
    return "LAST_QUARTER".equalsIgnoreCase(name) ? new LastQuarterRange(this.connection) : null;
  }

  /** The connection's catalog, found by name ignoring case; none without a connection. */
  private SchemaManager catalogs() {
    return name -> this.connection != null && name.equalsIgnoreCase(this.connection.getCatalog()) ? this.connection::getSchema : null;
  }
}
