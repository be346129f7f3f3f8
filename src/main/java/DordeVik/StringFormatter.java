package DordeVik;

/**
 * The string formatter that removes the leading and trailing blanks of a value.
 */
public class StringFormatter {

  /** The value with leading and trailing white space removed; null stays null. */
  public String format(String value, String[] params) {
    return value == null ? null : value.trim();
  }
}
