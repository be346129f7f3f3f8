package DordeVik;

/**
 * The context an operation runs in: its parameters, the values of the settings it is nested in
 * (up to the connection's settings), and its output. A name is looked up in the parameters first,
 * then in the enclosing settings.
 */
public class Settings {
  private final Settings parent;
  private final Row parameters;
  private final Row connectionSettings;
  private final OperationOutput output = new OperationOutput();
  private Row current = new Row();

  /**
   * The outermost settings: the connection's settings (the "connection" value may hold the
   * CoreJiraConnection itself) and the parameters of the call.
   */
  public Settings(Row connectionSettings, Row parameters) {
    this.parent = null;
    this.connectionSettings = connectionSettings;
    this.parameters = parameters;
  }

  /**
   * Settings nested in others, with parameters of their own.
   */
  public Settings(Settings parent, Row parameters) {
    this.parent = parent;
    this.connectionSettings = parent.connectionSettings;
    this.parameters = parameters;
  }

  public String get(String name) {
    Object value = getObject(name);
    return value == null ? null : value.toString();
  }

  public Object getObject(String name) {
    Object value = this.parameters.getObject(name);
    if (value == null)
      value = (this.parent != null) ? this.parent.getObject(name) : this.connectionSettings.getObject(name);
    return value;
  }

  public Row getParameters() {
    return this.parameters;
  }

  public Row getConnectionSettings() {
    return this.connectionSettings;
  }

  /**
   * Runs a REST request with the given parameters (url, requesttype, repeatelementxpath, ...)
   * nested in these settings, and returns the rows read from the response.
   */
  public Row[] execute(RestDataConnection connection, Row parameters) throws CacheException {
    connection.setSettings(new Settings(this, parameters));
    String method = parameters.get("requesttype");
    return connection.request(BooleanUtils.isNullOrEmpty(method) ? "get" : method);
  }

  public OperationOutput getOutput() {
    return this.output;
  }

  /**
   * Sets a value of the output row being built.
   */
  public void setOutput(String name, String value) {
    this.current.set(name, value);
  }

  /**
   * Completes the output row being built and starts the next.
   */
  public void complete() {
    this.output.addRow(this.current);
    this.current = new Row();
  }
}
