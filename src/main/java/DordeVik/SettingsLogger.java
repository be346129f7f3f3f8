package DordeVik;

/**
 * The log writer for a host's LogSettings: no file, every line goes to the settings.
 */
public class SettingsLogger extends FileLogger {
  public SettingsLogger(LogSettings logSettings, int verbosity) {
    super("", verbosity);
    setSink(logSettings);
  }
}
