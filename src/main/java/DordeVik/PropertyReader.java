package DordeVik;

/**
 * One config setting as a component reads it: "Name" asks for a value, "Name=value" sets one,
 * and "Name[index]" names one item of a list setting. Names match without regard to case. The
 * components spell the same questions differently, so each member has its other names.
 */
public class PropertyReader
{
  private final String name;
  private final String index;
  private final String value;

  public PropertyReader(String setting)
  {
    int equals = setting.indexOf('=');
    String key = (equals < 0 ? setting : setting.substring(0, equals)).trim();
    value = equals < 0 ? null : setting.substring(equals + 1);
    int bracket = key.indexOf('[');
    if (bracket > 0 && key.endsWith("]")) {
      name = key.substring(0, bracket);
      index = key.substring(bracket + 1, key.length() - 1);
    } else {
      name = key;
      index = "";
    }
  }

  public String getName()
  {
    return name;
  }

  public boolean hasName(String candidate)
  {
    return name.equalsIgnoreCase(candidate);
  }

  public boolean matches(String candidate)
  {
    return hasName(candidate);
  }

  public boolean is(String candidate)
  {
    return hasName(candidate);
  }

  public boolean isNamed(String candidate)
  {
    return hasName(candidate);
  }

  /**
   * True when the setting asks for a value rather than setting one.
   */
  public boolean isGet()
  {
    return value == null;
  }

  public boolean isQuery()
  {
    return isGet();
  }

  /**
   * The item named in square brackets after the name, or "".
   */
  public String getIndex()
  {
    return index;
  }

  /**
   * The value as it was given, spaces included.
   */
  public String getRawString()
  {
    return value == null ? "" : value;
  }

  public String rawStringValue()
  {
    return getRawString();
  }

  public String getString()
  {
    return getRawString().trim();
  }

  public String stringValue()
  {
    return getString();
  }

  /**
   * The value set, without the spaces around it, or null when the setting asks for the value.
   */
  public String getValue()
  {
    return value == null ? null : getString();
  }

  /**
   * True for "true" (in any case) or "1".
   */
  public boolean getBoolean()
  {
    return getString().equalsIgnoreCase("true") || getString().equals("1");
  }

  public boolean booleanValue()
  {
    return getBoolean();
  }

  public int getInt()
  {
    return (int)getLong();
  }

  public int intValue()
  {
    return getInt();
  }

  public long getLong()
  {
    try {
      return Long.parseLong(getString());
    } catch (NumberFormatException ex) {
      throw new FileException(201, "Value \"" + getString() + "\" of \"" + name + "\" is not a number.");
    }
  }

  public long longValue()
  {
    return getLong();
  }
}
