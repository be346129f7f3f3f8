package DordeVik;

/**
 * A parsed statement ready to run on a connection (a plan of a StatementBatch, or a statement
 * of its own). A SELECT reads its table through the connection's data access, or from the rows
 * the connection keeps when it keeps them (TableFilterQuery); an INSERT, UPDATE, UPSERT or DELETE
 * runs through the executor the connection picks for it; a procedure call runs the procedure
 * through the data access; a plan without a statement is the end of a batch. A CACHE or LOAD
 * MEMORY statement runs as the statement StatementFactory makes of it. With AutoCache a SELECT
 * of the live source also stores its rows in the cache database.
 */
public class Statement extends BaseStatement {
  private final CoreJiraConnection connection;
  private final StatementBatch batch;

  /** A statement whose connection and command are set before it runs. */
  public Statement() {
    this(null, null, null);
  }

  public Statement(CoreJiraConnection connection, ProviderFactory command, StatementBatch batch) {
    this.connection = connection;
    this.command = command;
    this.batch = batch;
  }

  /** Runs the statement and returns its result. */
  public Operation execute(ExecutionOptions options) throws Exception {
    if (this.command == null)
      return new CompletedResult();
    if (this.command.getQuery() != null)
      return new StatementFactory().create(new ProviderConnection(this.connection), 0, this.command).execute();
    if (this.command.getStatement() instanceof ExecuteStatement) {
      ProviderInfo procedure = this.command.getStatement().getTable();
      return this.connection.getPrimaryDataAccess().createOperation(new TableEntry(procedure.getName()), new DataSource(this.command.getStatement(), this.command.getStatement().getColumns()), 0);
    }
    if (this.command.getStatement() instanceof SourceNode)
      return this.connection.createOperation(this.command.getStatement()).execute((SourceNode)this.command.getStatement(), options);
    if (this.command.getCommandType() != CommandType.SELECT || this.command.getStatement() instanceof CompoundStatement)
      throw new CacheException("ExecuteException", ErrorFactory.format("The statement is not supported: {0}", this.command.getSql()));
    SchemaSource kept = this.fetchMode == 1 || this.command.getTarget() == null ? null : this.connection.getSchemaSource();
    BaseQuery query = kept == null || kept.getRows(this.command.getTarget().getName()) == null ? new BaseQuery(this.connection, this.command) : new TableFilterQuery();
    query.session = this.connection;
    query.setQuery(this.command);
    TableOperation result = (TableOperation)query.execute();
    result.setMaxRows(options.getMaxRows());
    if (this.fetchMode != 1 && !(query instanceof TableFilterQuery) && this.connection.getBooleanProperty("AutoCache", false))
      new ProviderConnection(this.connection).autoCache(result, this.command);
    return result;
  }

  /** Runs the statement as the statement of a CACHE reads it, with the options it was given. */
  @Override
  protected Operation buildOperation() throws Exception {
    return execute(this.context == null ? new ExecutionOptions(0) : this.context);
  }

  /** Makes the next plan of the batch the current one. */
  public void advance() {
    this.batch.advance();
  }
}
