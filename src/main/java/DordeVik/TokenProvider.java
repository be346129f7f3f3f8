package DordeVik;

/**
 * Gets an access token with the input of an executor of the script engine.
 */
public interface TokenProvider {
  String authenticate(ScriptExecutor executor) throws EngineException;
}
