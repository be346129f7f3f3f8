package DordeVik;

import java.util.regex.Pattern;

/**
 * A filter on one field of metadata items, built from a name pattern in the SQL LIKE style
 * ('%' any run of characters, '_' any one character). Names compare ignoring case.
 * <p>
 * Types: 0 no filter; 1 an exact name, which a data access can take as an argument; 2 a prefix
 * ("abc%"), 3 a suffix ("%abc") and 4 any other LIKE pattern, applied to the returned items; 6 the
 * field is not equal to the value; 1001 removes hidden items and 1002 system items.
 */
public class MetadataFilter {

  static final int HIDE_HIDDEN = 1001;

  static final int HIDE_SYSTEM = 1002;

  public int type;

  /** The name or pattern as given; null for type 0. */
  public String value;

  /** The field of the item that is compared, such as "TableName". */
  public String column;

  /** The compiled form of a type 4 pattern, built from the value when not given. */
  private Pattern regex;

  public MetadataFilter(int type, String value, Pattern regex, String column) {
    this.type = type;
    this.value = value;
    this.regex = regex;
    this.column = column;
  }

  /**
   * A null or empty pattern, or "%", filters nothing. An exact match, or a pattern without
   * wildcards, is a plain name.
   */
  public static MetadataFilter create(String pattern, String column, boolean exact) {
    if (pattern == null || pattern.length() == 0 || (!exact && pattern.equals("%")))
      return new MetadataFilter(0, null, null, column); 
    if (exact || (pattern.indexOf('%') < 0 && pattern.indexOf('_') < 0))
      return new MetadataFilter(1, pattern, null, column); 
    String inner = (pattern.length() > 1) ? pattern.substring(1, pattern.length() - 1) : "%";
    if (inner.indexOf('%') < 0 && inner.indexOf('_') < 0) {
      if (pattern.endsWith("%") && !pattern.startsWith("%") && !pattern.startsWith("_"))
        return new MetadataFilter(2, pattern, null, column); 
      if (pattern.startsWith("%") && !pattern.endsWith("%") && !pattern.endsWith("_"))
        return new MetadataFilter(3, pattern, null, column); 
    } 
    return new MetadataFilter(4, pattern, toRegex(pattern), column);
  }

  /**
   * Whether a field value passes. A null field only passes types 0 and 6.
   */
  boolean matches(String field) {
    switch (type) {
      case 0:
        return true;
      case 6:
        return !value.equalsIgnoreCase(field);
    } 
    if (field == null)
      return false; 
    switch (type) {
      case 1:
        return value.equalsIgnoreCase(field);
      case 2:
        return field.regionMatches(true, 0, value, 0, value.length() - 1);
      case 3:
        return field.regionMatches(true, field.length() - value.length() + 1, value, 1, value.length() - 1);
      case 4:
        if (regex == null)
          regex = toRegex(value); 
        return regex.matcher(field).matches();
    } 
    return true;
  }

  private static Pattern toRegex(String pattern) {
    StringBuilder sb = new StringBuilder();
    StringBuilder literal = new StringBuilder();
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      if (c == '%' || c == '_') {
        if (literal.length() > 0)
          sb.append(Pattern.quote(literal.toString())); 
        literal.setLength(0);
        sb.append((c == '%') ? ".*" : ".");
      } else {
        literal.append(c);
      } 
    } 
    if (literal.length() > 0)
      sb.append(Pattern.quote(literal.toString())); 
    return Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
  }
}
