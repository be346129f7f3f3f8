package DordeVik;

/**
 * Shared values of the toolkit, and the base of its components: the owner a component reports
 * to, the FIPS switch, and the settings that config reads by name ("Name" to ask, "Name=value"
 * to set). An instance seeds IdUtil's tokens with its hash code.
 */
class Constants
{
  static final byte[] EMPTY_BYTES = new byte[0];

  /**
   * Another name for EMPTY_BYTES.
   */
  static final byte[] EMPTY = EMPTY_BYTES;

  /**
   * The line break of text files on this machine, and of text files on an SSH server.
   */
  static final byte[] LOCAL_NEWLINE = System.lineSeparator().getBytes();
  static final byte[] REMOTE_NEWLINE = { '\n' };

  protected Object owner;
  protected boolean useFips = false;
  protected byte[] emptyBuffer = EMPTY_BYTES;

  Constants()
  {
  }

  Constants(Object owner)
  {
    this.owner = owner;
  }

  /**
   * Reads ("Name") or sets ("Name=value") a setting; a read gives its value, a set "".
   */
  public String config(String setting)
  {
    return configure(new PropertyReader(setting));
  }

  /**
   * Answers the settings that every component has; subclasses answer theirs first.
   */
  protected String configure(PropertyReader prop) throws FileException
  {
    if (prop.is("UseFIPSCompliantAPI")) {
      if (prop.isQuery())
        return "" + useFips;
      useFips = prop.getBoolean();
      return "";
    }
    throw new FileException(202, "Unknown config property name \"" + prop.getName() + "\".");
  }

  /**
   * Reports an error that did not stop the operation; components with listeners pass it on.
   */
  public void reportError(int code, String message)
  {
  }
}
