package DordeVik;

import java.util.Hashtable;

/**
 * A profile kept in a ".apip" file: connection settings written as <code>Key=Value</code> lines
 * (or separated by ';'), read the same way as a runtime settings file.
 */
public class ApipProfile extends ProfileSettings {
  private final String path;

  private Hashtable<String, String> settings;

  public ApipProfile(String path) {
    this.path = path;
  }

  /**
   * Read on first use; a missing file is an error.
   */
  @Override
  public synchronized Hashtable<String, String> getSettings() throws Exception {
    if (this.settings == null) {
      String filePath = this.path.startsWith("file://") ? BooleanUtils.fileUrlToPath(this.path) : this.path;
      if (!BooleanUtils.fileExists(filePath))
        throw ErrorFactory.create("ConnectionException", "The profile file does not exist: {0}.", new Object[] { this.path }); 
      this.settings = SettingsParser.parse(BooleanUtils.readFile(filePath).replace("\r\n", "\n").replace('\n', ';'));
    } 
    return this.settings;
  }

  @Override
  public synchronized void close() {
    this.settings = null;
  }
}
