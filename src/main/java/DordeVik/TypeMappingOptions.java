package DordeVik;

/**
 * Type mapping switches. Each type flag can be turned off by name through
 * {@link #parseTypes(String)}, or all at once through {@link #disableAll()}.
 */
public class TypeMappingOptions {

  /**
   * All type flags start enabled; parseTypes and disableAll only ever clear them, so nothing here
   * turns one back on.
   */
  public boolean boolType = true;

  public boolean currencyType = true;

  public boolean dateType = true;

  public boolean datetimeType = true;

  public boolean timeType = true;

  public boolean doubleType = true;

  public boolean intType = true;

  public boolean longType = true;

  public boolean strictMode = false;

  public boolean defaultMode = false;

  public String prefix = "";

  public String[] typeNames = new String[0];

  /**
   * The only difference from a plain constructor is defaultMode set to true; every type flag keeps
   * its enabled default.
   */
  public static TypeMappingOptions createDefault() {
    TypeMappingOptions defaults = new TypeMappingOptions();
    defaults.defaultMode = true;
    return defaults;
  }

  /**
   * Disables the types named in the input.
   *
   * @param typeListInput comma-separated types to avoid
   */
  public void parseTypes(String typeListInput) {
    // Null or empty input leaves every flag as it is.
    if (BooleanUtils.isNullOrEmpty(typeListInput)) {
      return;
    }
    String[] types = BooleanUtils.split(typeListInput, ',');
    // Names match case-insensitively, and unrecognised names are skipped without error. No name
    // clears timeType; only disableAll does.
    for (String type : types) {
      if (BooleanUtils.equalsIgnoreCase("bool", type) || BooleanUtils.equalsIgnoreCase("boolean", type)) {
        boolType = false;
      } else if (BooleanUtils.equalsIgnoreCase("currency", type)) {
        currencyType = false;
      } else if (BooleanUtils.equalsIgnoreCase("date", type)) {
        dateType = false;
      } else if (BooleanUtils.equalsIgnoreCase("datetime", type) || BooleanUtils.equalsIgnoreCase("timestamp", type)) {
        datetimeType = false;
      } else if (BooleanUtils.equalsIgnoreCase("double", type)) {
        doubleType = false;
      } else if (BooleanUtils.equalsIgnoreCase("int", type) || BooleanUtils.equalsIgnoreCase("integer", type) || BooleanUtils.equalsIgnoreCase("int32", type)) {
        intType = false;
      } else if (BooleanUtils.equalsIgnoreCase("long", type) || BooleanUtils.equalsIgnoreCase("bigint", type) || BooleanUtils.equalsIgnoreCase("int64", type)) {
        longType = false;
      }
    }
  }

  /**
   * Clears every type flag, including timeType, but leaves strictMode, defaultMode, prefix and
   * typeNames unchanged.
   */
  public void disableAll() {
    boolType = false;
    currencyType = false;
    dateType = false;
    datetimeType = false;
    timeType = false;
    doubleType = false;
    intType = false;
    longType = false;
  }

}
