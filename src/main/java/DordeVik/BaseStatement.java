package DordeVik;

/**
 * A statement that runs on a connection in steps: execute resets it, validates it, prepares the
 * connections it needs, creates its operation (by default the one buildOperation builds) and
 * completes it; cleanUp then releases what the run held, and build gives the result of the last
 * run. The connection is also the statement's session.
 */
public abstract class BaseStatement {
  protected ProviderConnection connection;
  protected ProviderConnection session;
  protected ProviderFactory command;
  /** The options the statement runs with; null for the defaults. */
  protected ExecutionOptions context;
  /** True for a statement the factory made for a command of its own, which the provider must allow. */
  protected boolean isFactory;
  /** True for LOAD MEMORY. */
  protected boolean loadMemory;
  /** Seconds; 0 for no limit. */
  protected int timeout;
  protected int mode;
  /** 1 when the statement fetches the rows of a CACHE: they come from the live source and are not cached again. */
  protected int fetchMode;
  protected long executionStart;
  protected LogWriter logger;
  protected PreparedRequest preparedRequest;
  /** The values the statement runs with. */
  protected DataSource dataSource;
  private Operation result;
  private String statementId;

  public void setConnection(ProviderConnection connection) {
    this.connection = connection;
    this.session = connection;
    this.logger = connection.getProvider().getLogger();
  }

  public void setSession(ProviderConnection session) {
    setConnection(session);
  }

  public void setCommand(ProviderFactory command) {
    this.command = command;
    this.loadMemory = command.getQuery() != null && command.getQuery().isLoadMemory();
  }

  /** Sets the command the statement runs. */
  public void setProvider(ProviderFactory command) {
    setCommand(command);
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setExecutionMode(int mode) {
    setMode(mode);
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public void setFetchMode(int fetchMode) {
    this.fetchMode = fetchMode;
  }

  /** Drops the result of the last run. */
  public void reset() {
    this.result = null;
  }

  /** Releases the prepared request of the run. */
  public void cleanUp() throws Exception {
    if (this.preparedRequest != null)
      this.preparedRequest.close();
    this.preparedRequest = null;
  }

  protected void validate() throws Exception {
  }

  protected void prepareConnection() throws Exception {
  }

  protected Operation createOperation() throws Exception {
    return buildOperation();
  }

  protected Operation buildOperation() throws Exception {
    throw ErrorFactory.create("ExecutionException", "Invalid query [{0}].", new Object[] { this.command == null ? "<NULL>" : this.command.getSql() });
  }

  protected Operation completeOperation(Operation operation) throws Exception {
    return operation;
  }

  public Operation execute() throws Exception {
    return execute((DataSource)null);
  }

  /** Runs the statement with the values of the source and returns its result. */
  public Operation execute(DataSource source) throws Exception {
    this.dataSource = source;
    this.executionStart = System.currentTimeMillis();
    reset();
    validate();
    try {
      prepareConnection();
      this.result = completeOperation(createOperation());
    } finally {
      cleanUp();
    }
    return this.result;
  }

  /** The result of the last run. */
  public Operation build(ExecutionOptions context) {
    return this.result;
  }

  /** The id under which the statement's runs are logged. */
  protected String getStatementId() {
    if (this.statementId == null)
      this.statementId = Integer.toHexString(System.identityHashCode(this));
    return this.statementId;
  }

  protected SqlWriter getSqlFormatter() {
    return SqlWriter.create();
  }
}
