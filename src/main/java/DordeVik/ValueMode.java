package DordeVik;

/**
 * How an empty or a null value is read: as an empty string (DEFAULT_EMPTY) or as null
 * (DEFAULT_NULL). The EmptyValueMode and NullValueMode properties name the mode as "Empty" or
 * "Null".
 */
public enum ValueMode {
  DEFAULT_EMPTY,
  DEFAULT_NULL;

  /**
   * Reads EmptyValueMode; an empty value keeps the default, DEFAULT_EMPTY.
   */
  public static ValueMode parseEmptyMode(String value) throws CacheException {
    return parse(value, DEFAULT_EMPTY, "EmptyValueMode");
  }

  /**
   * Reads NullValueMode; an empty value keeps the default, DEFAULT_NULL.
   */
  public static ValueMode parseNullMode(String value) throws CacheException {
    return parse(value, DEFAULT_NULL, "NullValueMode");
  }

  private static ValueMode parse(String value, ValueMode defaultMode, String propertyName) throws CacheException {
    if (BooleanUtils.isBlank(value))
      return defaultMode; 
    if (BooleanUtils.equalsIgnoreCase("Empty", value.trim()))
      return DEFAULT_EMPTY; 
    if (BooleanUtils.equalsIgnoreCase("Null", value.trim()))
      return DEFAULT_NULL; 
    throw ErrorFactory.create("ConnectionException", "Invalid value for {0}: [{1}]. Use Empty or Null.", new Object[] { propertyName, value });
  }
}
