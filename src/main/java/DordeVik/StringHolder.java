package DordeVik;

/**
 * Immutable wrapper; the value may be null.
 */
public class StringHolder {

  private final String value;

  public StringHolder(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

}
