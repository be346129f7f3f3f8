/*
 * Runs CACHE commands: the base class drives validate, prepareConnection, createOperation and
 * completeOperation, and createOperation dispatches to transaction control, table rename,
 * selectFromCache or getDeletedRows. The select and get-deleted paths fetch rows from the source
 * through fetchFromTarget and hand them to the FunctionHandler returned by getBulkTransfer,
 * together with cacheOptions. That handler's CacheResult is then turned into a one-row metadata
 * result by buildMetaResult. cacheOptions is built by initCacheOptions during reset and cleared by
 * setCommand, so reset must run after the last setCommand before validate and the cache paths read
 * it. Transactions live in the static openTransactions map, so every CacheStatement instance sees
 * the same set.
 */
package DordeVik;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents a CACHE statement.
 */
public class CacheStatement extends BaseStatement
{
	/**
	 * Names of the four columns of the metadata result, in the order buildMetaResult fills each
	 * row.
	 */
	public static final String LAST_RECORD_MAX_TIME_COLUMN = "LAST_RECORD_MAX_TIME";
	public static final String AFFECTED_ROWS_COLUMN = "AFFECTED_ROWS";
	public static final String LAST_ERROR_CODE_COLUMN = "LAST_ERROR_CODE";
	public static final String LAST_ERROR_MESSAGE_COLUMN = "LAST_ERROR_MESSAGE";

	/**
	 * Open transaction sessions keyed by the normalizeId form of their id; static, so one
	 * statement can begin a transaction that another statement uses, commits or rolls back. Every
	 * access in this class holds the map's lock.
	 */
	public static final Hashtable<String, Session2> openTransactions = new Hashtable<String, Session2>();
	/**
	 * Same value that initCacheOptions writes as the default temporary table name when the cache
	 * config leaves it empty.
	 */
	private static final String TEMP_TABLE_NAME = "cdata_cache_temporary_table";

	/**
	 * Built by initCacheOptions from the connection's cache config and the current query; null
	 * after setCommand until the next reset.
	 */
	public AppSettings cacheOptions;
	/**
	 * When set, by the caller or by prepareConnection from an open transaction, it takes
	 * precedence over bulkTransfer in both getBulkTransfer and getDataAccess.
	 */
	private Session2 dataContext;
	/**
	 * When non-null, fetchFromTarget prepares and executes source queries on it, and
	 * selectFromCache reads column lists from it instead of from connection.
	 */
	private Session2 targetContext;
	/**
	 * Session opened by prepareConnection only when neither a dataContext nor a transaction id is
	 * present; cleanUp closes it if it is a Session2.
	 */
	private FunctionHandler bulkTransfer;
	/**
	 * Caller-supplied row listener; createCacheFilter combines it with a column name normalizer
	 * when one is needed.
	 */
	private OperationListener cacheFilter;
	/**
	 * Passed to CachedResultTransformer; a non-empty list alone is enough to make selectFromCache
	 * apply that transformer.
	 */
	private ParameterList<CaseNode> cacheColumns;
	/**
	 * Column lists keyed by normalized table name, filled at most once per table and reused for
	 * the life of this statement.
	 */
	private Hashtable<String, Variable> cachedResults;

	/**
	 * Creates a new CacheStatement object.
	 */
	public CacheStatement()
	{
		// Defaults to a factory statement, so validate checks that the provider allows the CACHE
		// operation.
		this(true);
	}

	/**
	 * Creates a new CacheStatement object.
	 *
	 * @param isFactory a boolean value that indicates whether is a factory statement or not.
	 */
	public CacheStatement(boolean isFactory)
	{
		super();
		cachedResults = new Hashtable<String, Variable>();
		// Only validate reads this flag; a non-factory statement skips the provider permission
		// check.
		this.isFactory = isFactory;
	}

	/**
	 * Sets the data context used on the statement.
	 *
	 * @param context an IDataContext object that defines the data context.
	 */
	public void setDataContext(Session2 context)
	{
		dataContext = context;
	}

	/**
	 * Sets the target context used on the statement.
	 *
	 * @param context an IDataContext object that defines the target context.
	 */
	public void setTargetContext(Session2 context)
	{
		targetContext = context;
	}

	/**
	 * Sets the listener that is applied to the rows being cached.
	 *
	 * @param operationListener an OperationListener to set to the statement.
	 */
	public void setCacheFilter(OperationListener operationListener)
	{
		cacheFilter = operationListener;
	}

	/**
	 * Sets the columns that are passed to the cached result transformer.
	 *
	 * @param columns a list of columns.
	 */
	public void setCacheColumns(ParameterList<CaseNode> columns)
	{
		cacheColumns = columns;
	}

	/**
	 * Sets the command of the statement and clears the cache options.
	 *
	 * @param factory the command to set.
	 */
	@Override
	public void setCommand(ProviderFactory factory)
	{
		super.setCommand(factory);
		// initCacheOptions builds options only while this is null, so clearing it makes the next
		// reset rebuild them for the new query.
		cacheOptions = null;
	}

	/**
	 * Resets the execution metadata of the current statement Object.
	 */
	@Override
	public void reset()
	{
		super.reset();
		// Runs after the base reset; initCacheOptions does nothing when connection is null or
		// options already exist.
		initCacheOptions();
	}

	/**
	 * Cleans up the statement.
	 */
	@Override
	public void cleanUp() throws Exception
	{
		// Only a transfer that is also a Session2 is closed; dataContext is left open, since
		// transaction sessions are closed by commit or rollback.
		if(bulkTransfer instanceof Session2)
		{
			((Session2)bulkTransfer).close();
		}

		// Clearing the field lets the next prepareConnection open a fresh session.
		bulkTransfer = null;
		super.cleanUp();
	}

	/**
	 * Validates the state of the provider and the current query.
	 *
	 * @throws Exception when the provider does not allow the CACHE operation or the current query is not valid.
	 */
	@Override
	protected void validate()
		throws Exception
	{
		super.validate();

		// The CACHE operation is checked with code 128 against the provider's allowed operations.
		if (isFactory && !connection.isOperationAllowed(128))
		{
			throw ErrorFactory.create("CacheStatement", "The provider does not allow the \"{0}\" operation.", new Object[] { "CACHE" });
		}

		if (command == null)
		{
			throw ErrorFactory.create("ExecutionException", "Invalid query [{0}].", new Object[] { "<NULL>" });
		}

		if (command.getQuery() == null)
		{
			throw ErrorFactory.create("ExecutionException", "Invalid query [{0}].", new Object[] { command.getSql() });
		}

		// A null target is accepted only for rename and transaction statements. Any other target
		// that is not a GetDeletedQuery or a single-table, non-compound SelectStatement is
		// rejected unless it is a NativeQuery. The remaining targets go on to have their sizes
		// checked.
		Query cacheQuery = command.getQuery();
		TableInfo target = cacheQuery.getTarget();
		if (target == null)
		{
			if (!cacheQuery.isRename() && !cacheQuery.isTransactionStatement())
			{
				throw ErrorFactory.create("ExecutionException", "Invalid query [{0}].", new Object[] { command.getSql() });
			}
		}
		else if ((!(target instanceof GetDeletedQuery)) && ((!(target instanceof SelectStatement)) || (((SelectStatement)target).getTables().size() != 1) || (target instanceof CompoundStatement)))
		{
			if (!(cacheQuery.getTarget() instanceof NativeQuery))
			{
				throw ErrorFactory.create("ExecutionException", "Unsupported cache query: {0}", new Object[] { getSqlFormatter().format(target) });
			}
		}
		else
		{
			// The batch size must be at least 1. The transaction size is checked only when this
			// statement owns its transaction, and there -1 passes while -2 fails.
			if (cacheOptions.batchSize < 1)
			{
				throw new Exception(ErrorFactory.format("Invalid batch size: [{0}]", Integer.valueOf(cacheOptions.batchSize)));
			}

			if (cacheOptions.ownTransaction && (cacheOptions.transactionSize < -1))
			{
				throw new Exception(ErrorFactory.format("Invalid transaction size: [{0}]", Integer.valueOf(cacheOptions.transactionSize)));
			}
		}
	}

	/**
	 * Opens the connections needed to perform the cache operation.
	 */
	@Override
	protected void prepareConnection()
		throws Exception
	{
		Query query = command.getQuery();
		String transactionId = query.getTransactionId();
		// Open a new connection if required.
		if (!query.isTransactionStatement())
		{
			if (CryptoUtils.isNullOrEmpty(transactionId))
			{
				// An existing dataContext or earlier bulkTransfer is reused. Otherwise a new
				// session is opened and stored as bulkTransfer, so that session must also be a
				// FunctionHandler or the cast fails.
				if ((dataContext == null) && (bulkTransfer == null))
				{
					Session2 transfer = connection.openSession(true);
					bulkTransfer = (FunctionHandler)transfer;
					transfer.open();
				}
			}
			else
			{
				// With a transaction id, all work runs on that transaction's session; the id is
				// matched after normalizeId, and an unknown id fails here before any operation is
				// created.
				dataContext = findTransaction(transactionId);
				if (dataContext == null)
				{
					throw ErrorFactory.create("ExecutionException", "The transaction [{0}] does not exist.", new Object[] { transactionId });
				}
			}
		}
	}

	/**
	 * Creates an Operation that may be used to perform the cache operation.
	 *
	 * @return a Operation object.
	 *
	 * @throws Exception if the query is not a valid cache query.
	 */
	@Override
	protected Operation createOperation()
		throws Exception
	{
		Query cacheQuery = prepareQuery(command.getQuery());
		TableInfo target = cacheQuery.getTarget();
		String transactionId = cacheQuery.getTransactionId();
		// A query id is registered only when cacheOptions has none, so tempName is null otherwise
		// and the finally block unregisters only ids that this call created.
		String tempName = createTempTableName();

		try
		{
			// Transaction and rename checks come before the target type checks, because those
			// statements have no usable target.
			if (cacheQuery.isBeginTransaction())
			{
				return beginTransaction(transactionId);
			}

			if (cacheQuery.isCommitTransaction())
			{
				return commitTransaction(transactionId);
			}

			if (cacheQuery.isRollbackTransaction())
			{
				return rollbackTransaction(transactionId);
			}

			if (cacheQuery.isRename())
			{
				return renameTable(cacheQuery.getTable(), cacheQuery.getNewTableName());
			}

			// NativeQuery targets also go through selectFromCache, which runs their SQL unparsed.
			if ((target instanceof SelectStatement) || (cacheQuery.getTarget() instanceof NativeQuery))
			{
				return selectFromCache();
			}

			if (target instanceof GetDeletedQuery)
			{
				return getDeletedRows();
			}

			throw ErrorFactory.create("CacheStatement", "Unsupported cache query: {0}", new Object[] { getSqlFormatter().format(cacheQuery.getTarget()) });
		}
		finally
		{
			// Runs on every return and every thrown exception, so the registered query id is
			// released either way.
			dropTempTable(tempName);
		}
	}

	/**
	 * Logs the number of cached rows and completes the operation.
	 *
	 * @param operation an Operation object that represents the metadata of the result of the execution.
	 *
	 * @return an Operation object that represents the meta Operation instance.
	 */
	@Override
	protected Operation completeOperation(Operation operation)
		throws Exception
	{
		// The count comes from the finished operation and is used both for the log line and for
		// tracing.
		long affectedRows = OperationStats.countRows(operation);
		Query cacheQuery = command.getQuery();

		// With a query, the row count is always logged at level 1; the trace path runs only when
		// the command holds no query.
		if (cacheQuery != null)
		{
			connection.log(MessageFormatter.format("Cache: {0} rows inserted or updated.", Long.valueOf(affectedRows)), 1, "META", "Cache ");
		}
		else if (connection.isTracing())
		{
			OperationStats.logExecution(connection, command, timeout, affectedRows, executionStart);
		}

		Operation metaOperation = super.completeOperation(operation);
		// The tracker receives the operation produced by the base class, which is also the one
		// returned.
		connection.getExecutionTracker().onStatementExecuted(getStatementId(), command, metaOperation);
		return metaOperation;
	}

	private void initCacheOptions()
	{
		// Options are built once per command; existing options are kept, and without a connection
		// nothing is built.
		if ((cacheOptions == null) && (connection != null))
		{
			CacheOptions cacheConfig = connection.getCacheConfig();
			// The default name is written into cacheConfig itself and copied to
			// cacheOptions.tempTableName further down.
			if (CryptoUtils.isNullOrEmpty(cacheConfig.tempTableName))
			{
				cacheConfig.tempTableName = "cdata_cache_temporary_table";
			}

			Query query = command.getQuery();
			if (query == null)
			{
				// A placeholder query lets the mode and flag reads below run when the command
				// holds no parsed query.
				query = new Query(null);
			}

			TableInfo target = query.getTarget();
			cacheOptions = new AppSettings();
			// Mode selection: a schema-only query gets 1; JoinContext or NativeQuery gets 3;
			// GetDeletedQuery gets 4; anything else gets 0. selectFromCache lowers the fetch
			// timeout to 2 for a JoinContext when the mode is 1 or less, which here means a
			// schema-only query.
			if (!query.isSchemaOnly())
			{
				if ((target instanceof JoinContext) || (target instanceof NativeQuery))
				{
					cacheOptions.cacheMode = 3;
				}
				else if (target instanceof GetDeletedQuery)
				{
					cacheOptions.cacheMode = 4;
				}
				else
				{
					cacheOptions.cacheMode = 0;
				}
			}
			else
			{
				cacheOptions.cacheMode = 1;
			}

			// Schema flags: 58 when altering is allowed, then bit 1 is OR'd in for drop-existing.
			// For example, alter plus drop gives 59, and drop alone gives 1.
			if (!query.isAlterSchemaDisabled() && cacheConfig.alterSchema)
			{
				cacheOptions.schemaOptions = 58;
			}
			else
			{
				cacheOptions.schemaOptions = 0;
			}

			if (query.isDropExisting() || cacheConfig.dropExisting)
			{
				cacheOptions.schemaOptions |= 1;
			}

			// Data flags are bits: 1 for truncate, 2 for auto-commit, 4 for continue-on-error. All
			// three set gives 7.
			cacheOptions.dataOptions = 0;
			if (query.isTruncate() || cacheConfig.truncate)
			{
				cacheOptions.dataOptions |= 1;
			}

			if (cacheConfig.autoCommit)
			{
				cacheOptions.dataOptions |= 2;
			}

			if (cacheConfig.continueOnError)
			{
				cacheOptions.dataOptions |= 4;
			}

			// insertOnly wins when both insertOnly and updateOnly are set.
			if (cacheConfig.insertOnly)
			{
				cacheOptions.writeMode = 1;
			}
			else if (cacheConfig.updateOnly)
			{
				cacheOptions.writeMode = 2;
			}
			else
			{
				cacheOptions.writeMode = 0;
			}

			cacheOptions.verifyOnly = false;
			cacheOptions.batchSize = cacheConfig.batchSize;
			cacheOptions.transactionSize = cacheConfig.transactionSize;
			cacheOptions.commandTimeout = cacheConfig.commandTimeout;
			cacheOptions.queryId = null;
			// Normalization is on unless keepColumnNames is set; createCacheFilter adds a
			// normalizer when this is true or the name length limit is above 0.
			cacheOptions.normalizeColumnNames = !cacheConfig.keepColumnNames;
			cacheOptions.maxColumnNameLength = cacheConfig.maxColumnNameLength;
			// The statement owns its transaction only when the query carries no transaction id;
			// validate checks transactionSize only in that case.
			cacheOptions.ownTransaction = CryptoUtils.isNullOrEmpty(query.getTransactionId());
			// bulkLoad maps to load mode 0 and its absence to 1.
			cacheOptions.loadMode = cacheConfig.bulkLoad ? 0 : 1;
			cacheOptions.refreshWindow = cacheConfig.refreshWindow;
			cacheOptions.cacheMetadata = cacheConfig.cacheMetadata;
			cacheOptions.createTable = true;
			cacheOptions.tempTableName = cacheConfig.tempTableName;
			cacheOptions.cacheSchema = cacheConfig.cacheSchema;
			cacheOptions.tablePrefix = cacheConfig.tablePrefix;
			cacheOptions.tableSuffix = cacheConfig.tableSuffix;
			cacheOptions.cacheCatalog = cacheConfig.cacheCatalog;
			cacheOptions.deleteMode = cacheConfig.deleteMode;
		}
	}

	private Query prepareQuery(Query query)
		throws Exception
	{
		QueryPreprocessor stm = new QueryPreprocessor();
		stm.setProvider(connection.getProvider());
		stm.setOptions(connection.getOptions());
		stm.setMode(7);
		stm.setCommand(new ProviderFactory(null, query, CommandType.CACHE));
		return query;
	}

	private Operation beginTransaction(String id)
		throws Exception
	{
		// An empty or null id is rejected before the map is touched.
		if (CryptoUtils.isNullOrEmpty(id))
		{
			throw ErrorFactory.create("ExecutionException", "Transaction Id was missing.", new Object[] {  });
		}

		// The check and the put run under the same lock that commit, rollback and findTransaction
		// use, so two statements cannot register the same normalized id.
		synchronized (openTransactions)
		{
			String sessionName = CryptoUtils.normalizeId(id);
			if (openTransactions.containsKey(sessionName))
			{
				throw ErrorFactory.create("ExecutionException", "Transaction [{0}] is already open.", new Object[] { id });
			}

			Session2 transaction = connection.openSession(true);
			transaction.open();
			// Auto-commit is off, so work by later CACHE statements that name this id stays
			// pending until commit or rollback.
			transaction.setAutoCommit(false);
			openTransactions.put(sessionName, transaction);
		}

		if (logger != null)
		{
			logger.log(3, "[ |Q-Id]\t[SQL |Transc] ", new StringBuilder().append("The transaction '").append(id).append("' is opened.").toString(), "SQL ", "Transc");
		}

		// Transaction control returns an empty operation with zero affected rows.
		return new QueryBuilder(connection, null).withAffectedRows(0).build();
	}

	private Operation commitTransaction(String id)
		throws Exception
	{
		if (CryptoUtils.isNullOrEmpty(id))
		{
			throw ErrorFactory.create("ExecutionException", "Transaction Id was missing.", new Object[] {  });
		}

		synchronized (openTransactions)
		{
			String sessionName = CryptoUtils.normalizeId(id);
			if (!openTransactions.containsKey(sessionName))
			{
				throw ErrorFactory.create("ExecutionException", "The transaction [{0}] does not exist.", new Object[] { id });
			}

			// The order is commit, then close, then remove. If commit throws, the entry stays in
			// the map with its session open, so a later rollback can still find it.
			Session2 transaction = openTransactions.get(sessionName);
			transaction.commit();
			transaction.close();
			openTransactions.remove(sessionName);
		}

		if (logger != null)
		{
			logger.log(3, "[ |Q-Id]\t[SQL |Transc] ", new StringBuilder().append("The transaction '").append(id).append("' is committed.").toString(), "SQL ", "Transc");
		}

		return new QueryBuilder(connection, null).withAffectedRows(0).build();
	}

	private Operation rollbackTransaction(String id)
		throws Exception
	{
		if (CryptoUtils.isNullOrEmpty(id))
		{
			throw ErrorFactory.create("ExecutionException", "Transaction Id was missing.", new Object[] {  });
		}

		synchronized (openTransactions)
		{
			String sessionName = CryptoUtils.normalizeId(id);
			if (!openTransactions.containsKey(sessionName))
			{
				throw ErrorFactory.create("ExecutionException", "The transaction [{0}] does not exist.", new Object[] { id });
			}

			// Same sequence as commit: if rollback throws, the entry stays registered and the
			// session stays open.
			Session2 transaction = openTransactions.get(sessionName);
			transaction.rollback();
			transaction.close();
			openTransactions.remove(sessionName);
		}

		if (logger != null)
		{
			logger.log(3, "[ |Q-Id]\t[SQL |Transc] ", new StringBuilder().append("The transaction '").append(id).append("' is rollbacked.").toString(), "SQL ", "Transc");
		}

		return new QueryBuilder(connection, null).withAffectedRows(0).build();
	}

	private Operation renameTable(ProviderInfo oldName, String newName)
		throws Exception
	{
		// Both the old table with a non-empty name and a non-empty new name are required.
		if ((oldName == null) || (CryptoUtils.isNullOrEmpty(oldName.getName())) || (CryptoUtils.isNullOrEmpty(newName)))
		{
			throw new Exception("Cannot rename table without original name and new name");
		}

		// The ALTER TABLE with a rename clause is written to SQL and then re-parsed by
		// ProviderFactory.parse; it runs on getDataAccess, which is dataContext when present and
		// the bulkTransfer session otherwise.
		RenameTo name = new RenameTo(new ProviderInfo(newName));
		AlterTableStatement table = new AlterTableStatement(null);
		table.setRename(name);
		table.setTable(oldName);

		SqlWriter dml = SqlWriter.create();
		dml.writeAlter(table);

		ExecutionRequest request = new ExecutionRequest(ProviderFactory.parse(dml.toSql()), 1, null, null);
		if (logger != null)
		{
			logger.log(4, "[ |Q-Id]\t[EXEC|Orignl] ", new StringBuilder().append("Executing SQL: '").append(request.getCommand().getSql()).append("'.").toString(), "EXEC", "Orignl");
		}

		try
		{
			preparedRequest = getDataAccess().prepare(request);
			Operation operation = getDataAccess().execute(preparedRequest, new DataSource(), 0);
			if (logger != null)
			{
				logger.log(3, "[ |Q-Id]\t[EXEC|Orignl] ", new StringBuilder().append("Executed SQL: '").append(request.getCommand().getSql()).append("'.").toString(), "EXEC", "Orignl");
			}

			return operation;
		}
		catch (Exception ex)
		{
			if (logger != null)
			{
				logger.log(1, "[ |Q-Id]\t[SQL |Transc] ", new StringBuilder().append("Error: ").append(CryptoUtils.getErrorMessage(ex)).toString(), "SQL ", "Transc");
			}

			// The exception is rethrown unchanged after logging, so the finally block in
			// createOperation still unregisters the query id.
			throw ex;
		}
	}

	private Operation fetchFromTarget(String query, DataSource target, int timeOut, boolean isCustomQuery)
		throws Exception
	{
		// Without targetContext, a new statement on connection runs the source query: custom SQL
		// goes through NativeQueryStatement unparsed, and other SQL goes through StatementFactory.
		// Rows are read into the target DataSource.
		if (targetContext == null)
		{
			BaseStatement o;
			if (isCustomQuery)
			{
				NativeQueryStatement stm = new NativeQueryStatement();
				stm.setConnection(connection);
				stm.setCommand(new ProviderFactory(query, null, CommandType.UNPARSED));
				stm.setExecutionMode(1);
				stm.reset();
				o = stm;
			}
			else
			{
				o = new StatementFactory().create(connection, 1, query);
				if (o instanceof Statement)
				{
					((Statement)o).setFetchMode(1);
				}
			}

			o.setTimeout(timeOut);
			return o.execute(target);
		}

		// With targetContext, the request is prepared and executed on it directly, and the
		// prepared request is kept in the inherited preparedRequest field.
		if (isCustomQuery)
		{
			preparedRequest = targetContext.prepare(new ExecutionRequest(new ProviderFactory(query, null, CommandType.UNPARSED), 1));
		}
		else
		{
			preparedRequest = targetContext.prepare(new ExecutionRequest(ProviderFactory.parse(query), 1));
		}

		return targetContext.execute(preparedRequest, target, timeOut);
	}

	private Operation selectFromCache()
		throws Exception
	{
		long startTime = System.currentTimeMillis();
		FunctionHandler tmpBulkTransfer = getBulkTransfer();
		Query query = command.getQuery();
		int timeOut = timeout;
		Variable cachedResultSet = null;
		boolean isCachedQuery = false;
		// Option bit 1 turns on the use of stored column lists.
		boolean useCachedValues = cacheOptions.isOptionSet(1);
		TableInfo target = query.getTarget();
		boolean containsFilter = false;

		String query1;
		if (target instanceof JoinContext)
		{
			if (cacheOptions.cacheMode <= 1)
			{
				timeOut = 2;
			}

			// A filter or any join means the rows are a subset; in that case the column-list
			// lookup is skipped and the subset state is passed to CachedResultTransformer.
			if ((((JoinContext)target).getFilter() != null) || !((JoinContext)target).getJoins().isEmpty())
			{
				containsFilter = true;
			}

			if ((useCachedValues) && (!containsFilter))
			{
				ProviderInfo tableName = target.getTable();
				// Column lists are fetched once per normalized full table name, from targetContext
				// when set and from connection otherwise.
				String queryId = CryptoUtils.normalizeName(tableName.getFullName());
				if (!cachedResults.containsKey(queryId))
				{
					if (targetContext == null)
					{
						cachedResults.put(queryId, new Variable(connection.getColumns(tableName.getCatalog(), tableName.getSchema(), tableName.getName())));
					}
					else
					{
						cachedResults.put(queryId, new Variable(targetContext.getColumns(tableName.getCatalog(), tableName.getSchema(), tableName.getName())));
					}
				}

				cachedResultSet = cachedResults.get(queryId);
			}

			SqlWriter dml = SqlWriter.create();
			dml.setDialect(connection.getDialect());
			dml.writeQuery(target);
			query1 = dml.toSql();
		}
		else
		{
			// NativeQuery targets supply their SQL directly, and the flag makes fetchFromTarget
			// run it unparsed.
			query1 = ((NativeQuery)target).getSql();
			isCachedQuery = true;
		}

		Operation selectResult = fetchFromTarget(query1, dataSource, timeOut, isCachedQuery);
		long afterResultSet = System.currentTimeMillis();
		if (logger != null)
		{
			logger.log(2, "[ |Q-Id]\t[SQL |Cache ] ", new StringBuilder().append("Retrieving the live ResultSet is finished. Elapsed time: ").append(afterResultSet - startTime).append("ms").toString(), "SQL ", "Cache ");
		}

		// A transformer is needed for stored column values, a positive refresh window, or explicit
		// cache columns. Each later step wraps the previous result, so the row limit applies to
		// rows that are already transformed, filtered and soft-delete wrapped.
		if ((useCachedValues) || (cacheOptions.refreshWindow > 0) || ((cacheColumns != null) && (cacheColumns.size() > 0)))
		{
			selectResult = new CachedResultTransformer(selectResult, cachedResultSet, cacheColumns, cacheOptions.refreshWindow, containsFilter);
		}

		// This local shadows the field; createCacheFilter already folds the field's listener into
		// what it returns.
		OperationListener cacheFilter = createCacheFilter(tmpBulkTransfer);
		if (cacheFilter != null)
		{
			ProviderFactory factory = new ProviderFactory(query1, target, CommandType.SELECT);
			selectResult = new FilteredOperation(cacheFilter, factory, selectResult);
		}

		// The delete mode is compared against "SoftDelete" ignoring case.
		if (CryptoUtils.equalsIgnoreCase(cacheOptions.deleteMode, "SoftDelete"))
		{
			selectResult = new SoftDeleteOperation(selectResult);
		}

		long afterTransform = System.currentTimeMillis();
		if (logger != null)
		{
			logger.log(2, "[ |Q-Id]\t[SQL |Cache ] ", new StringBuilder().append("Transforming ResultSet is finished. Elapsed time: ").append(afterTransform - afterResultSet).append("ms").toString(), "SQL ", "Cache ");
		}

		try
		{
			// A positive maxRows caps the rows handed to the transfer; 0 or less leaves them
			// uncapped.
			if (connection.maxRows > 0)
			{
				selectResult = new LimitedOperation(selectResult, connection.maxRows);
			}

			// The handler writes the rows into the cache table named by the query, and its
			// CacheResult feeds the metadata row.
			CacheResult cacheResult = tmpBulkTransfer.execute(selectResult, query.getTable(), cacheOptions);
			return buildMetaResult(cacheResult, connection);
		}
		catch (Exception cacheException)
		{
			if (logger != null)
			{
				logger.log(0, "[ |Q-Id]\t[META|Cache ] ", new StringBuilder().append("Cache failed: ").append(CryptoUtils.getErrorMessage(cacheException)).toString(), "META", "Cache ");
			}

			throw cacheException;
		}
		finally
		{
			try
			{
				// Close errors are swallowed so they cannot replace the returned result or the
				// cache exception.
				if (selectResult != null)
				{
					selectResult.close();
				}
			}
			catch (Exception error)
			{
			}

			long afterCache = System.currentTimeMillis();
			if (logger != null)
			{
				logger.log(2, "[ |Q-Id]\t[SQL |Cache ] ", new StringBuilder().append("Caching is finished. Elapsed time: ").append(afterCache - startTime).append("ms").toString(), "SQL ", "Cache ");
			}
		}
	}

	/**
	 * Runs the GetDeleted query against the source and applies its rows to the cache table.
	 * When the destination table does not exist the step is skipped.
	 *
	 * @return an IOperation object that represents the deleted rows information.
	 *
	 * @throws Exception when the cache operation fails.
	 */
	public Operation getDeletedRows()
		throws Exception
	{
		Query query = command.getQuery();
		Expression[] pkColumns;
		try
		{
			// The column lookup serves only as an existence check on the destination; any failure
			// counts as a missing table.
			ProviderInfo tableName = query.getTable();
			pkColumns = getDataAccess().getColumns(tableName.getCatalog(), tableName.getSchema(), tableName.getName());
		}
		catch (Exception ex)
		{
			pkColumns = null;
		}

		if ((pkColumns == null) || (pkColumns.length == 0))
		{
			if (logger != null)
			{
				logger.log(2, "[ |Q-Id]\t[META|Cache ] ", "Skipping GetDeleted: The Destination table does not exist.", "META", "Cache ");
			}

			// When the table is missing, the metadata row built from a fresh CacheResult is
			// returned and nothing is fetched from the source.
			return buildMetaResult(new CacheResult(), connection);
		}

		FunctionHandler tmpBulkTransfer = getBulkTransfer();
		GetDeletedQuery view = (GetDeletedQuery)query.getTarget();
		SqlWriter dml = SqlWriter.create();
		dml.setDialect(connection.getDialect());
		dml.writeQuery((TableInfo)view);

		// The GetDeleted query is written as SQL in the connection's dialect and re-parsed by
		// fetchFromTarget.
		Operation getDeletedResult = fetchFromTarget(dml.toSql(), dataSource, timeout, false);
		try
		{
			CacheResult cacheResult = tmpBulkTransfer.execute(getDeletedResult, query.getTable(), cacheOptions);
			return buildMetaResult(cacheResult, connection);
		}
		catch (Exception cacheException)
		{
			if (logger != null)
			{
				logger.log(0, "[ |Q-Id]\t[META|Cache ] ", new StringBuilder().append("Delete from Cache failed: ").append(CryptoUtils.getErrorMessage(cacheException)).toString(), "META", "Cache ");
			}

			throw cacheException;
		}
		finally
		{
			try
			{
				if (getDeletedResult != null)
				{
					getDeletedResult.close();
				}
			}
			catch (Exception error)
			{
			}
		}
	}

	private String createTempTableName()
	{
		if (CryptoUtils.isNullOrEmpty(cacheOptions.queryId))
		{
			String queryId = QueryRegistry.register(this, DateTimeValue.now());
			QueryRegistry.setActive(queryId, true);
			cacheOptions.queryId = queryId;
			return queryId;
		}
		return null;
	}

	private void dropTempTable(String tempTableName)
	{
		if (!CryptoUtils.isNullOrEmpty(tempTableName))
		{
			QueryRegistry.unregister(tempTableName);
		}
	}

	private FunctionHandler getBulkTransfer() throws Exception
	{
		// A dataContext must itself be a FunctionHandler; there is no fallback to bulkTransfer
		// once it is set.
		if (dataContext != null)
		{
			Object obj = dataContext;
			if (obj instanceof FunctionHandler)
			{
				return (FunctionHandler)obj;
			}
			else
			{
				throw new Exception("Unable to cast the DataContext to IBulkTransfer");
			}
		}
		if (bulkTransfer == null)
		{
			throw new Exception("Unable to cast the DataContext to IBulkTransfer");
		}
		return bulkTransfer;
	}

	private Session2 getDataAccess() throws Exception
	{
		if (dataContext != null)
		{
			return dataContext;
		}
		// With no dataContext, the bulkTransfer opened by prepareConnection is used as the data
		// access session.
		if (!(bulkTransfer instanceof Session2))
		{
			throw new Exception("Unable to cast the Transfer to IDataAccess");
		}
		return (Session2)bulkTransfer;
	}

	/**
	 * Returns null for an empty name or an id that is not open.
	 */
	private Session2 findTransaction(String name)
	{
		Session2 foundTransaction;
		if (!CryptoUtils.isNullOrEmpty(name))
		{
			String transactionName = CryptoUtils.normalizeId(name);
			synchronized (openTransactions)
			{
				if (!openTransactions.containsKey(transactionName))
				{
					return null;
				}

				foundTransaction = openTransactions.get(transactionName);
			}
		}
		else
		{
			foundTransaction = null;
		}
		return foundTransaction;
	}

	private OperationListener createCacheFilter(FunctionHandler tmpBulkTransfer) throws Exception
	{
		OperationListener actualFilter = null;
		if (cacheFilter != null)
		{
			actualFilter = cacheFilter;
		}

		// The normalizer is needed for a length limit or for normalization; identifier-pattern
		// lookup is done only when the handler is a CacheDatabase.
		boolean needsCacheFilter = (cacheOptions.maxColumnNameLength > 0) || (cacheOptions.normalizeColumnNames);
		boolean needsNormalization = tmpBulkTransfer instanceof CacheDatabase;
		if ((needsCacheFilter) || (needsNormalization))
		{
			ColumnNameNormalizer cacheFilter = new ColumnNameNormalizer();
			if (needsCacheFilter)
			{
				cacheFilter.setMaxLength(cacheOptions.maxColumnNameLength);
				cacheFilter.setNormalize(cacheOptions.normalizeColumnNames);
			}

			if (needsNormalization)
			{
				String identifierPattern = null;

				// The identifier pattern is read from the cache database's system info. A failure
				// is only logged, and the normalizer then runs without a pattern.
				ExecutionRequest request = new ExecutionRequest(ProviderFactory.parse("SELECT [VALUE] FROM [SYS_SQLINFO] WHERE [NAME] = 'IDENTIFIER_PATTERN'"), 1, null, null);
				Operation identifierPatternResult = null;
				PreparedRequest patternRequest = null;
				try
				{
					patternRequest = ((CacheDatabase)tmpBulkTransfer).prepare(request);
					identifierPatternResult = ((CacheDatabase)tmpBulkTransfer).execute(patternRequest, null, 0);
					if (identifierPatternResult.moveNext())
					{
						identifierPattern = (String)identifierPatternResult.getValue(0);
					}
				}
				catch (Exception ex)
				{
					if (logger != null)
					{
						logger.log(3, "", "[ |Q-Id]\t[{1}|{2}] Unable to get the identifier pattern to normalize the column name, error: {0}", new String[] { CryptoUtils.getErrorMessage(ex), "META", "Cache " }, "META", "Cache ");
					}
				}
				finally
				{
					try
					{
						if (identifierPatternResult != null)
						{
							identifierPatternResult.close();
						}
					}
					catch (Exception error)
					{
					}

					try
					{
						if (patternRequest != null)
						{
							patternRequest.close();
						}
					}
					catch (Exception error)
					{
					}
				}

				if (!CryptoUtils.isNullOrEmpty(identifierPattern))
				{
					cacheFilter.setIdentifierPattern(identifierPattern);
				}
			}

			// The caller's listener comes first in the composite, and the normalizer runs after
			// it.
			actualFilter = actualFilter == null ? cacheFilter : new CompositeListener(actualFilter, cacheFilter);
		}

		return actualFilter;
	}
	/**
	 * Builds a one-row static result whose columns follow the four column-name constants.
	 */
	private static Operation buildMetaResult(CacheResult fetchedInfo, ProviderConnection connection)
		throws Exception
	{
		TableInfo metaTable = new SelectStatement(null);
		ParameterList metaColumns = new ParameterList<>();
		metaColumns.add(new IdentifierNode(null, "LAST_RECORD_MAX_TIME"));
		metaColumns.add(new IdentifierNode(null, "AFFECTED_ROWS"));
		metaColumns.add(new IdentifierNode(null, "LAST_ERROR_CODE"));
		metaColumns.add(new IdentifierNode(null, "LAST_ERROR_MESSAGE"));
		metaTable.setColumns(metaColumns);
		metaTable.setTable(new ProviderInfo("dummy"));

		Vector<Object> metaRow = new Vector<Object>();
		metaRow.add(fetchedInfo.lastRecordMaxTime);
		metaRow.add(Integer.valueOf(fetchedInfo.affectedRows));
		if (fetchedInfo.error != null)
		{
			// When an error is present, the code column holds an empty string and the message
			// column holds the error text; without an error, both are null.
			metaRow.add("");
			metaRow.add(CryptoUtils.getErrorMessage(fetchedInfo.error));
		}
		else
		{
			metaRow.add(null);
			metaRow.add(null);
		}

		Expression[] metaColumnsInfo = new Expression[4];

		int index = 0;
		// Type codes and lengths are passed to createColumnInfo as given: 0 for the time and count
		// columns, 50 and 2000 for the two text columns.
		metaColumnsInfo[index++] = createColumnInfo(LAST_RECORD_MAX_TIME_COLUMN, 93, 0);
		metaColumnsInfo[index++] = createColumnInfo(AFFECTED_ROWS_COLUMN, 4, 0);
		metaColumnsInfo[index++] = createColumnInfo(LAST_ERROR_CODE_COLUMN, 12, 50);
		metaColumnsInfo[index++] = createColumnInfo(LAST_ERROR_MESSAGE_COLUMN, 12, 2000);

		Vector vecValues = new Vector<>();
		vecValues.add(metaRow);
		StaticOperation metaResult = new StaticOperation(connection, metaColumnsInfo, vecValues);
		// Affected rows are also set on the result itself, and rewind positions it so readers
		// start at the single row.
		metaResult.setAffectedRows(fetchedInfo.affectedRows);
		metaResult.rewind();
		return metaResult;
	}

	private static ColumnMetadata createColumnInfo(String name, int type, int length)
	{
		return new ColumnMetadata(-1, "", "", "", "", name, name, type, 0, length, 0, 0, false, false, false, true, true, false, false, null, null, null);
	}
}
