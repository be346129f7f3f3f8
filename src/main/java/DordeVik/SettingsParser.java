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
  public static Hashtable<String, String> parse(String input) throws CacheException {
    Hashtable<String, String> settings = new Hashtable<String, String>();
    PropertyTokenizer tokenizer = new PropertyTokenizer(input);
    tokenizer.setTrim(true);
    PropertyToken token;
    while ((token = tokenizer.next()) != null) {
      if (token.name.length() > 0)
        settings.put(token.name, token.value); 
    } 
    return settings;
  }

  /**
   * Returns the bit mask of a permission name, ignoring case, or the default for an unknown name.
   */
  public static int parsePermission(String name, int defaultValue) {
    if (name == null)
      return defaultValue; 
    int i = BooleanUtils.indexOfName(PERMISSION_NAMES, name.trim());
    return (i < 0) ? defaultValue : PERMISSION_BITS[i];
  }

  /**
   * The foreign key a column's reference describes. The reference is written "Table.Column"; the
   * referenced table is taken to be in the column's own catalog and schema. A column without a
   * reference has no keys.
   */
  public static KeyInfo[] toKeyInfo(Expression expression) throws CacheException {
    String reference = expression.getReference();
    if (BooleanUtils.isNullOrEmpty(reference))
      return new KeyInfo[0]; 
    int i = reference.lastIndexOf('.');
    if (i <= 0 || i == reference.length() - 1)
      throw ErrorFactory.create("ConnectionException", "Reference [{0}] does not contain table name and column name.", new Object[] { reference }); 
    String table = unquote(reference.substring(0, i));
    String column = unquote(reference.substring(i + 1));
    return new KeyInfo[] { new KeyInfo(expression.getCatalogName(), expression.getSchemaName(), table, column, expression.getCatalogName(), expression.getSchemaName(), expression.getTableName(), expression.getColumnName()) };
  }

  private static String unquote(String name) {
    String trimmed = name.trim();
    if (trimmed.length() >= 2 && trimmed.charAt(0) == '[' && trimmed.charAt(trimmed.length() - 1) == ']')
      return trimmed.substring(1, trimmed.length() - 1); 
    return trimmed;
  }
}
