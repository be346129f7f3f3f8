package DordeVik;

/**
 * The engine connection of the script operations (ScriptExecutor's "connection"): the
 * connection's properties as text.
 */
public interface Connection {
  String getProperty(String name);
}
