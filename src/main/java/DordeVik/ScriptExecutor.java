package DordeVik;

/**
 * Runs the operations of the script engine (ScriptOperation): settings whose parameters are an
 * input item (getInput), nested in the settings of the operation that made it. Its "connection"
 * is the engine connection (Connection): the properties of the connection of the settings.
 */
public class ScriptExecutor extends Settings {

  public ScriptExecutor(Settings parent, DataItem input) {
    super(parent, input);
  }

  /** The settings a script runs with, as a page task gets them: the connection's (with the connection under "connection") and the script's own. */
  public ScriptExecutor(Row connectionSettings, Row parameters) {
    super(connectionSettings, parameters);
  }

  public DataItem getInput() {
    return (DataItem)getParameters();
  }

  @Override
  public Object getObject(String name) {
    if (!BooleanUtils.equalsIgnoreCase(name, "connection"))
      return super.getObject(name);
    CoreJiraConnection connection = getConnection();
    return (Connection)connection::getStringProperty;
  }

  CoreJiraConnection getConnection() {
    return (CoreJiraConnection)getConnectionSettings().getObject("connection");
  }

  /** Runs the operation with the input, and hands each item it outputs to the handler. */
  public void execute(ScriptOperation operation, DataItem input, ItemHandler handler) throws EngineException {
    ScriptExecutor call = new ScriptExecutor(this, input);
    operation.execute(call);
    for (Row row : call.getOutput().getRows())
      handler.loadSettings(new DataItem(row));
  }
}
