package DordeVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the metadata of a connection setting by name in the driver's property table,
 * JiraConnectionProperties2 (15 columns a row, see ConnectionPropertyProvider), and the type
 * table of the "jdbc" setting.
 */
public class SettingLookup {
  static final int WIDTH = 15;

  static final int TYPE_WIDTH = 12;

  /**
   * The "jdbc" type table, the types of the driver's columns: name, literal prefix, literal
   * suffix, create parameters, local name, searchable, case sensitive, java.sql.Types code,
   * listed, (unused), largest size, default size.
   */
  static final String[] JDBC_TYPES = {
    "VARCHAR", "'", "'", "length", "string", "3", "true", "12", "true", "", "2147483647", "2000",
    "INTEGER", "", "", "", "int", "2", "false", "4", "true", "", "10", "10",
    "BIGINT", "", "", "", "long", "2", "false", "-5", "true", "", "19", "19",
    "BOOLEAN", "", "", "", "bool", "2", "false", "16", "true", "", "1", "1",
    "DOUBLE", "", "", "", "double", "2", "false", "8", "true", "", "15", "15",
    "REAL", "", "", "", "float", "2", "false", "7", "true", "", "7", "7",
    "DECIMAL", "", "", "precision,scale", "decimal", "2", "false", "3", "true", "", "38", "38",
    "DATE", "'", "'", "", "date", "2", "false", "91", "true", "", "10", "10",
    "TIME", "'", "'", "", "time", "2", "false", "92", "true", "", "8", "8",
    "TIMESTAMP", "'", "'", "", "datetime", "2", "false", "93", "true", "", "23", "23",
  };

  /**
   * The rows whose name equals the setting, ignoring case, or null when there is none.
   */
  public static SettingInfo lookup(String setting) {
    if (BooleanUtils.equalsIgnoreCase("jdbc", setting)) {
      int[] rows = new int[JDBC_TYPES.length / TYPE_WIDTH];
      for (int i = 0; i < rows.length; i++)
        rows[i] = i;
      return new SettingInfo(JDBC_TYPES, TYPE_WIDTH, rows);
    }
    String[] data = new JiraConnectionProperties2().getConnectionProperties();
    List<Integer> found = new ArrayList<Integer>();
    for (int row = 0; row * WIDTH < data.length; row++) {
      if (BooleanUtils.equalsIgnoreCase(data[row * WIDTH], setting))
        found.add(row);
    }
    if (found.isEmpty())
      return null;
    int[] rows = new int[found.size()];
    for (int i = 0; i < rows.length; i++)
      rows[i] = found.get(i);
    return new SettingInfo(data, WIDTH, rows);
  }
}
