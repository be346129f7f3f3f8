package DordeVik;

/**
 * A function or formatter that documents itself with an <code>rsb:info</code> XML and is
 * called in one of three styles: SQL style (<code>evaluate(String[])</code>), formatter style
 * (the attribute value and the parameters) or formatter style over several values. A class gives
 * its documentation and its formatter method under one of several names; each name here falls
 * through to the next, so that calling the first name of a chain reaches the one the class gives.
 */
public interface FunctionInterface {

  /** The <code>rsb:info</code> XML of the function; null when the class gives none. */
  default String getDescription() {
    return getDocumentation();
  }

  default String getDocumentation() {
    return getInfo();
  }

  default String getInfo() {
    return getInfoXml();
  }

  default String getInfoXml() {
    return getHelp();
  }

  default String getHelp() {
    return getFunctionInfo();
  }

  default String getFunctionInfo() {
    return describe();
  }

  default String describe() {
    return null;
  }

  /** SQL style: the function over the arguments as text. */
  default String evaluate(String[] args) throws CacheException {
    throw new FunctionException(FunctionRegistry.nameOf(this), "The function cannot be called with SQL arguments.");
  }

  /** Formatter style: the attribute value formatted with the parameters. */
  default String evaluate(String value, String[] params) throws CacheException {
    return apply(value, params);
  }

  default String apply(String value, String[] params) throws CacheException {
    return format(value, params);
  }

  default String format(String value, String[] params) throws CacheException {
    return removeWhitespace(value, params);
  }

  default String removeWhitespace(String value, String[] params) throws CacheException {
    return filterAlphanumeric(value, params);
  }

  default String filterAlphanumeric(String value, String[] params) throws CacheException {
    return evaluate(new String[] { value }, params);
  }

  /** Formatter style over several values: the results for each value, joined. */
  default String evaluate(String[] values, String[] params) throws CacheException {
    throw new FunctionException(FunctionRegistry.nameOf(this), "The function cannot be called as a formatter.");
  }
}
