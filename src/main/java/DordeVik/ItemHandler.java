package DordeVik;

/**
 * Takes each item an operation of the script engine outputs (ScriptExecutor.execute).
 */
public interface ItemHandler {
  void loadSettings(DataItem settings) throws EngineException;
}
