package DordeVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the metadata of a connection setting by name in the driver's property table,
 * JiraConnectionProperties2 (15 columns a row, see ConnectionPropertyProvider).
 */
public class SettingLookup {
  static final int WIDTH = 15;

  /**
   * The rows whose name equals the setting, ignoring case, or null when there is none.
   */
  public static SettingInfo lookup(String setting) {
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
