package DordeVik;

import java.util.ArrayList;
import java.util.List;

/**
 * The context an operation runs in: its parameters, the values of the settings it is nested in
 * (up to the connection's settings), and its output. A name is looked up in the parameters first,
 * then in the enclosing settings. An operation that reads records (see run) writes each record
 * through the writer and completes it with flushRecord.
 */
public class Settings {
  /** The system property that turns the library's conditional log on, when it is "true". */
  public static final String LOGGING_ENABLED = "DordeVik.logging";

  private final Settings parent;
  private final Row parameters;
  private final Row connectionSettings;
  private final OperationOutput output = new OperationOutput();
  private Row current = new Row();
  private final Writer writer = new Writer();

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

  public String getString(String name) {
    return get(name);
  }

  public String getProperty(String name) {
    return get(name);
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

  /** Sets a value of these settings' own parameters, such as "OpSettings". */
  public void setAttribute(String name, Object value) {
    this.parameters.set(name, value);
  }

  /** Sets the request that execute sends. */
  public void setRequest(String name, RequestConfig request) {
    setAttribute(name, request);
  }

  /** Every value these settings see, the nearest one for each name. */
  public Parameters copy() {
    Parameters copy = this.parent != null ? this.parent.copy() : new Parameters(this.connectionSettings);
    BooleanUtils.merge(this.parameters, copy, true);
    return copy;
  }

  /**
   * Runs a REST request with the given parameters nested in these settings, and returns the rows
   * read from the response. The request is the RequestConfig under "OpSettings" of these settings
   * (its URL, method and record path, with "postdata" as the body), which the parameters take
   * over, or else the url, requesttype and repeatelementxpath parameters. An error of the request that is no FunctionException comes as
   * one of the same category and message, caused by it.
   */
  public Parameters[] execute(RestDataConnection connection, Row parameters) throws FunctionException {
    Settings call = new Settings(this, parameters);
    connection.setSettings(call);
    String method = parameters.get("requesttype");
    RequestConfig request = (RequestConfig)getObject("OpSettings");
    if (request != null) {
      parameters.set("OpSettings", request);
      parameters.set("repeatelementxpath", request.getAccept());
      connection.setContent(call.get("postdata"), request.getUrl());
      method = request.getMethod();
    }
    Row[] rows;
    try {
      rows = connection.request(BooleanUtils.isNullOrEmpty(method) ? "get" : method);
    } catch (FunctionException e) {
      throw e;
    } catch (CacheException e) {
      throw new FunctionException(e.getCategory(), e.getMessage(), e);
    }
    Parameters[] result = new Parameters[rows.length];
    for (int i = 0; i < rows.length; i++)
      result[i] = rows[i] instanceof Parameters ? (Parameters)rows[i] : new Parameters(rows[i]);
    return result;
  }

  /**
   * Sends the request of the operation (its RequestConfig under "OpSettings") with the
   * properties as its parameters, through the operation's data connection, and hands each record
   * of the response to it: the field handlers registered on the connection for SELECT are loaded
   * first, then each record is evaluated and written by them, given the values the statement
   * mirrors (AbstractJiraOperation.mirror), and passed to onRecordStart and onRecordEnd.
   * currentLayer is 1 for the first record of the response. A row that the source does not have
   * gives no records.
   */
  public void run(Parameters input, Parameters properties, AbstractJiraOperation listener, Object options) throws CacheException {
    RestDataConnection connection = listener.dataConnection;
    List<FieldHandler> handlers = new ArrayList<FieldHandler>();
    for (Class<? extends FieldHandler> type : connection.getHandlers(SyncAction.Kind.SELECT)) {
      try {
        FieldHandler handler = type.getConstructor().newInstance();
        handler.load(this);
        handlers.add(handler);
      } catch (ReflectiveOperationException e) {
        throw new CacheException("", AsnException.messageOf(e), e);
      }
    }
    Parameters[] records;
    try {
      records = execute(connection, properties);
    } catch (RowNotFoundException e) {
      records = new Parameters[0];
    }
    listener.currentLayer = 0;
    for (Parameters record : records) {
      boolean included = true;
      for (FieldHandler handler : handlers) {
        handler.evaluateField(record);
        if (included &= handler.isIncluded())
          handler.writeFields(record);
      }
      if (!included)
        continue;
      listener.currentLayer++;
      listener.mirror(record);
      listener.onRecordStart(record);
      listener.onRecordEnd(record);
    }
  }

  public Writer getWriter() {
    return this.writer;
  }

  /** Completes the record written through the writer as an output row. */
  public void flushRecord() {
    this.writer.flush();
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

  /**
   * Writes a record of an operation: its column names, then its values in the same order.
   */
  public class Writer {
    private String[] names;
    private Object[] values;

    /** Starts a record; the values written before are dropped. */
    public void setNewRecord(boolean newRecord) {
      if (newRecord) {
        this.names = null;
        this.values = null;
      }
    }

    public void write(String[] names) {
      this.names = names;
    }

    public void write(Object[] values) {
      this.values = values;
    }

    void flush() {
      for (int i = 0; this.names != null && i < this.names.length; i++)
        current.set(this.names[i], this.values[i]);
      complete();
    }
  }
}
