package DordeVik;

/**
 * A typed value: the kind of a constant and its text. Also serves as the result type of an
 * expression.
 */
public class Metadata {
  private final DataType type;
  private final String value;

  public Metadata(DataType type, String value) {
    this.type = type;
    this.value = value;
  }

  /** The type of an expression whose type is not known: a string with no value. */
  public static Metadata defaultType() {
    return new Metadata(DataType.STRING, null);
  }

  public DataType getType() {
    return this.type;
  }

  public String getValue() {
    return this.value;
  }

  public String asString(String defaultValue) {
    return this.value == null ? defaultValue : this.value;
  }

  public String getString(String defaultValue) {
    return asString(defaultValue);
  }

  /** The value as an integer, or the default when it is null or not a whole number. */
  public int getInt(int defaultValue) {
    try {
      return this.value == null ? defaultValue : Integer.parseInt(this.value.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }
}
