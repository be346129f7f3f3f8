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
  public static ValueMode parseEmptyMode(String paramString) throws CacheException {
    return parse(paramString, DEFAULT_EMPTY, "EmptyValueMode");
  }

  /**
   * Reads NullValueMode; an empty value keeps the default, DEFAULT_NULL.
   */
  public static ValueMode parseNullMode(String paramString) throws CacheException {
    return parse(paramString, DEFAULT_NULL, "NullValueMode");
  }

  private static ValueMode parse(String paramString1, ValueMode paramValueMode, String paramString2) throws CacheException {
    if (BooleanUtils.isBlank(paramString1))
      return paramValueMode; 
    if (BooleanUtils.equalsIgnoreCase("Empty", paramString1.trim()))
      return DEFAULT_EMPTY; 
    if (BooleanUtils.equalsIgnoreCase("Null", paramString1.trim()))
      return DEFAULT_NULL; 
    throw ErrorFactory.create("ConnectionException", "Invalid value for {0}: [{1}]. Use Empty or Null.", new Object[] { paramString2, paramString1 });
  }
}
