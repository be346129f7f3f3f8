package DordeVik;

/**
 * A config string: "Name=Value" sets a property, "Name" asks for its value.
 */
public class PropertyReader {
  private final String name;
  private final String value;

  public PropertyReader(String config) {
    int equals = config.indexOf('=');
    this.name = (equals < 0 ? config : config.substring(0, equals)).trim();
    this.value = equals < 0 ? null : config.substring(equals + 1).trim();
  }

  /** Whether the property has the name, ignoring case. */
  public boolean isNamed(String name) {
    return this.name.equalsIgnoreCase(name);
  }

  public String getName() {
    return this.name;
  }

  /** The value set, or null when the config string asks for the value. */
  public String getValue() {
    return this.value;
  }
}
