package DordeVik;

/**
 * The settings a script runs with, as a page task gets them: the connection's settings (with the
 * connection under "connection") and the script's own.
 */
public class ScriptExecutor extends Settings {
  public ScriptExecutor(Row connectionSettings, Row parameters) {
    super(connectionSettings, parameters);
  }
}
