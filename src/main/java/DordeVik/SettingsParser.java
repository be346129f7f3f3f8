package DordeVik;

import java.util.Hashtable;

/**
 * Reads connection-string style settings and the names used in the ProviderPermissions property.
 */
public class SettingsParser {
  /**
   * Permission names and their bits. "All" sets every bit; "Logfile" is the bit that allows writing
   * a log file.
   */
  private static final String[] PERMISSION_NAMES = { "all", "logfile" };

  private static final int[] PERMISSION_BITS = { -1, 0x400 };

  /**
   * Parses <code>Key=Value;Key2="quoted;value"</code> into a table. Keys are kept as written, with
   * surrounding whitespace removed; a later key replaces an earlier one of the same spelling.
   * Empty parts are skipped, and an item without '=' gets the value "".
   */
  public static Hashtable<String, String> parse(String paramString) throws CacheException {
    Hashtable<String, String> hashtable = new Hashtable<String, String>();
    PropertyTokenizer tokenizer = new PropertyTokenizer(paramString);
    tokenizer.setTrim(true);
    PropertyToken token;
    while ((token = tokenizer.next()) != null) {
      if (token.name.length() > 0)
        hashtable.put(token.name, token.value); 
    } 
    return hashtable;
  }

  /**
   * Returns the bit mask of a permission name, ignoring case, or the default for an unknown name.
   */
  public static int parsePermission(String paramString, int paramInt) {
    if (paramString == null)
      return paramInt; 
    int i = BooleanUtils.indexOfName(PERMISSION_NAMES, paramString.trim());
    return (i < 0) ? paramInt : PERMISSION_BITS[i];
  }

  /**
   * The foreign key a column's reference describes. The reference is written "Table.Column"; the
   * referenced table is taken to be in the column's own catalog and schema. A column without a
   * reference has no keys.
   */
  public static KeyInfo[] toKeyInfo(Expression paramExpression) throws CacheException {
    String str = paramExpression.getReference();
    if (BooleanUtils.isNullOrEmpty(str))
      return new KeyInfo[0]; 
    int i = str.lastIndexOf('.');
    if (i <= 0 || i == str.length() - 1)
      throw ErrorFactory.create("ConnectionException", "Reference [{0}] does not contain table name and column name.", new Object[] { str }); 
    String table = unquote(str.substring(0, i));
    String column = unquote(str.substring(i + 1));
    return new KeyInfo[] { new KeyInfo(paramExpression.getCatalogName(), paramExpression.getSchemaName(), table, column, paramExpression.getCatalogName(), paramExpression.getSchemaName(), paramExpression.getTableName(), paramExpression.getColumnName()) };
  }

  private static String unquote(String paramString) {
    String str = paramString.trim();
    if (str.length() >= 2 && str.charAt(0) == '[' && str.charAt(str.length() - 1) == ']')
      return str.substring(1, str.length() - 1); 
    return str;
  }
}
