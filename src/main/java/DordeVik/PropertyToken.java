package DordeVik;

/**
 * One item of a <code>Key=Value;...</code> string as read by <code>PropertyTokenizer</code>.
 */
public class PropertyToken {
  /** The part before the first '=', or the whole item when it has no '='. */
  public String name;

  /** The part after the first '=', with its quotes removed; "" when the item has no '='. */
  public String value;

  /** The item as written, between its separators. */
  public String text;

  public PropertyToken(String name, String value, String text) {
    this.name = name;
    this.value = value;
    this.text = text;
  }
}
