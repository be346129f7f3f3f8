package DordeVik;

/**
 * Reads the Timeout property: a whole number of seconds, 0 meaning no timeout.
 */
public class TimeoutParser {
  /**
   * A missing, negative or non-numeric value is an error; callers fall back to their own default.
   */
  public static int parse(String value) throws CacheException {
    if (BooleanUtils.isBlank(value))
      throw ErrorFactory.create("ConnectionException", "No timeout value was given.", new Object[0]); 
    try {
      int i = Integer.parseInt(value.trim());
      if (i >= 0)
        return i; 
    } catch (NumberFormatException numberFormatException) {}
    throw ErrorFactory.create("ConnectionException", "Invalid timeout value: [{0}]. The timeout is a number of seconds.", new Object[] { value });
  }
}
