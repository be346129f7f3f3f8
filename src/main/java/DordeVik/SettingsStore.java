package DordeVik;

import java.util.Hashtable;

/**
 * The toolkit-wide settings, shared by every instance in the process.
 */
public class SettingsStore {
  private static final Hashtable<String, String> settings = new Hashtable<String, String>();

  /**
   * Applies one setting written as Name=Value; the name is not case sensitive.
   */
  public void applySetting(String setting) {
    int eq = setting.indexOf('=');
    String name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
    settings.put(BooleanUtils.toLowerKey(name), eq < 0 ? "" : setting.substring(eq + 1).trim());
  }
}
