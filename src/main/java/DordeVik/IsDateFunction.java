package DordeVik;

/**
 * Implements ISDATE(<date-expr>) which evaluates given date expression and returns 1.
 * If the given expression cannot be converted to a valid date value, returns 0.
 *
 */
public class IsDateFunction extends BaseFunction {
  /**
   * Constructs the function object.
   */
  public IsDateFunction() {
    super("ISDATE", 4, 1, 2);
  }

  /**
   * Evaluates whether the first expression can be converted to a date value.
   *
   * @param context evaluation context
   * @param parameters function parameters
   *
   * @return result value
   */
  @Override
  public Object evaluate(final EvalContext context, final Object[] parameters) throws Exception {
    checkArguments(parameters);

    // A null first argument gives integer 0, but an empty string gives the string "0".
    if (this.isNullValue(parameters[0])) {
      return 0;
    }

    final String date = IntConverter.asString(parameters[0], (String) null);

    String format = "";
    if (parameters.length > 1) {
      format = IntConverter.asString(parameters[1], (String) null);
    }

    if (date == null || date.length() <= 0) {
      return "0";
    }
    int result = 1;

    // An empty format uses default parsing; any parse exception counts as not a date.
    try {
      if (format == null || format.length() <= 0) {
        DateValue.parse(date);
      } else {
        DateValue.parse(date, format);
      }
    } catch (final Exception e) {
      result = 0;
    }

    return result;
  }
}
