package DordeVik;

import java.util.List;

/**
 * Helpers for metadata listings.
 */
public final class MetadataUtils {

  /** The shared empty result of a key listing. */
  public static final KeyInfo[] EMPTY_KEYS = new KeyInfo[0];

  private MetadataUtils() {
  }

  /**
   * System tables are the "sys_" tables (Sys_Tables, Sys_TableColumns, ...), in any catalog or
   * schema; names compare ignoring case.
   */
  public static boolean isSystemTable(String catalog, String schema, String table) {
    return table != null && table.regionMatches(true, 0, "sys_", 0, 4);
  }

  /**
   * Removes the quotes around a table name: [name], "name" or `name`.
   */
  public static String normalizeTableName(String table) {
    String name = table.trim();
    if (name.length() >= 2) {
      char first = name.charAt(0);
      char last = name.charAt(name.length() - 1);
      if ((first == '[' && last == ']') || (first == '"' && last == '"') || (first == '`' && last == '`'))
        name = name.substring(1, name.length() - 1); 
    } 
    return name;
  }

  /**
   * Turns the info rows of a script into columns without a table, numbered from 0. A row gives
   * the name ("info:name"), the type name ("info:type", string when absent), the size
   * ("info:columnsize", 255 when absent) and the description ("info:description"). SUMMARY rows
   * and rows without a name are skipped. Names are upper-cased when the connection asks for
   * upper-case identifiers.
   */
  public static Variable toColumns(List rows, CoreJiraConnection connection) throws Exception {
    Variable variable = new Variable();
    for (Object object : rows) {
      Row row = (Row)object;
      String name = row.getAttribute("info:name");
      String type = row.getAttribute("info:type");
      if (name == null || "SUMMARY".equalsIgnoreCase(type))
        continue; 
      if (connection.isUpperCaseIdentifiers())
        name = name.toUpperCase(); 
      int size = 255;
      String columnSize = row.getAttribute("info:columnsize");
      if (columnSize != null && columnSize.trim().length() > 0)
        size = Integer.parseInt(columnSize.trim()); 
      variable.add(new Expression(variable.size(), null, null, null, name, DataTypes.fromName(type), 0, size, size, 0, false, false, false, true, true, true, false, row.getAttribute("info:description"), null, null));
    } 
    return variable;
  }
}
