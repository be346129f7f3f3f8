package DordeVik;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

/**
 * A cache database reached through its JDBC driver, with the settings that
 * CoreJiraConnection.setRollbackFlag gives it ("connectionstring" the JDBC URL, "schema" the
 * schema of the cache tables, "commandtimeout" in seconds, "storegmtdatetime"). It is a data access
 * of the database's tables, the bulk transfer that moves the rows of an operation into one of them,
 * and the rows it keeps of each (for Offline).
 * <p>
 * A transfer creates the table from the columns of the rows when it is not there (dropping it first
 * when asked), adds the columns it lacks when the schema may be altered, empties it when asked,
 * loads the rows into a temporary table like it and merges that into the table: a row whose key
 * is there already is updated, any other inserted. Identifiers are quoted as the database quotes
 * them and kept in the case the provider's dialect stores; values go in as parameters.
 */
public abstract class JdbcProvider implements CacheConnection {
  protected final CoreJiraConnection caller;
  protected Hashtable<Object, Object> properties = new Hashtable<Object, Object>();
  protected Connection connection;
  /** The calendar dates and times are stored in. */
  protected Calendar calendar = Calendar.getInstance();
  protected final DatabaseSession session = new DatabaseSession();
  private int commandTimeout;

  public JdbcProvider(CoreJiraConnection caller) {
    this.caller = caller;
  }

  /** The settings of the database session: its command timeout, calendar and schema. */
  protected class DatabaseSession {
    public void configure(Hashtable<Object, Object> properties) throws Exception {
      commandTimeout = CoreUtils.toInt((String)properties.get("commandtimeout"), 0);
      if (CoreUtils.toBoolean((String)properties.get("storegmtdatetime"), false))
        calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
      if (!CoreUtils.isEmpty((String)properties.get("schema")))
        connection.setSchema((String)properties.get("schema"));
    }
  }

  /** Opens the JDBC connection of the "connectionstring" setting, again when refresh is set. */
  protected void open(boolean refresh) throws Exception {
    if (this.connection != null && !refresh)
      return;
    this.connection = DriverManager.getConnection(getProperty("connectionstring"));
  }

  @Override
  public void open() throws Exception {
    open(false);
  }

  protected void ensureConnected() throws Exception {
    if (this.connection == null || this.connection.isClosed())
      open(true);
  }

  protected String getProperty(String name) {
    Object value = this.properties.get(name);
    return value == null ? null : value.toString();
  }

  protected void log(int level, String pattern, String[] args) {
    this.caller.logMessage(CoreUtils.format(pattern, args), level, "META", "Cache ");
  }

  protected void logEvent(int level, String id, String pattern, String[] args) {
    log(level, pattern, args);
  }

  protected abstract String getProviderName();

  public abstract CatalogInfo[] getCatalogs2() throws Exception;

  public abstract SchemaInfo[] getSchemas2(String catalog) throws Exception;

  public abstract ProviderInfo createTempTable(ProviderInfo sourceTable, ProviderInfo tempTable, boolean droptable) throws Exception;

  public abstract void mergeTempTable(ProviderInfo sourceTable, ProviderInfo targetTable) throws Exception;

  protected abstract TableEntry createTableInfo(String catalog, String schema, HashMap<String, String> options) throws Exception;

  protected abstract SchemaInfo getSchemaInfo();

  protected abstract String buildUrl(HashMap<String, String> capabilities) throws Exception;

  /** How the database stores unquoted identifiers. */
  protected Dialect getDatabaseInfo() throws Exception {
    ensureConnected();
    Dialect dialect = new Dialect();
    dialect.setStoresLowerCaseIdentifiers(this.connection.getMetaData().storesLowerCaseIdentifiers());
    dialect.setStoresUpperCaseIdentifiers(this.connection.getMetaData().storesUpperCaseIdentifiers());
    return dialect;
  }

  /** The identifier in the case the database stores. */
  protected String normalizeIdentifier(String identifier) throws Exception {
    if (identifier == null)
      return null;
    Dialect dialect = getDatabaseInfo();
    return dialect.storesUpperCaseIdentifiers ? identifier.toUpperCase() : dialect.storesLowerCaseIdentifiers ? identifier.toLowerCase() : identifier;
  }

  protected String quoteIdentifier(String identifier) throws Exception {
    String quote = this.connection.getMetaData().getIdentifierQuoteString().trim();
    return quote + normalizeIdentifier(identifier).replace(quote, quote + quote) + quote;
  }

  protected String quoteTableName(ProviderInfo table) throws Exception {
    StringBuilder b = new StringBuilder();
    for (String part : new String[] { table.getCatalog(), table.getSchema(), table.getTable() })
      if (!CoreUtils.isEmpty(part))
        b.append(b.length() > 0 ? "." : "").append(quoteIdentifier(part));
    return b.toString();
  }

  /** The SQL type of a column, for CREATE TABLE and ALTER TABLE. */
  protected String typeName(ResultColumn column) {
    switch (column.getDataType()) {
      case Types.BIT:
      case Types.BOOLEAN:
        return "BOOLEAN";
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
        return "INTEGER";
      case Types.BIGINT:
        return "BIGINT";
      case Types.DECIMAL:
      case Types.NUMERIC:
        return "DECIMAL(" + Math.max(column.getPrecision(), 1) + ", " + Math.max(column.getScale(), 0) + ")";
      case Types.REAL:
      case Types.FLOAT:
      case Types.DOUBLE:
        return "DOUBLE PRECISION";
      case Types.DATE:
        return "DATE";
      case Types.TIME:
        return "TIME";
      case Types.TIMESTAMP:
        return "TIMESTAMP";
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
        return "VARBINARY(" + Math.max(column.getColumnSize(), 1) + ")";
      default:
        return "VARCHAR(" + Math.max(column.getColumnSize(), 1) * CoreUtils.toInt(getProperty("bytespercharacter"), 1) + ")";
    }
  }

  /** Runs SQL that gives no rows and returns the rows it changed. */
  protected int executeSql(String sql) throws Exception {
    log(4, "Executing SQL: {0}", new String[] { sql });
    try (java.sql.Statement statement = this.connection.createStatement()) {
      statement.setQueryTimeout(this.commandTimeout);
      return statement.executeUpdate(sql);
    }
  }

  /** A value as it goes into the database. */
  protected Object convertValue(Object value, int databaseType, int columnType) throws Exception {
    return value;
  }

  /** A date and time of the engine as a JDBC value in the calendar's time zone. */
  protected Object toJdbcValue(DateTimeValue value, Calendar calendar) {
    LocalDateTime local = LocalDateTime.of(value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), value.getSecond(), value.getFraction());
    LocalDateTime stored = local.atZone(ZoneId.systemDefault()).withZoneSameInstant(calendar.getTimeZone().toZoneId()).toLocalDateTime();
    if (value.getKind() == DateTimeValue.KIND_DATE)
      return java.sql.Date.valueOf(stored.toLocalDate());
    if (value.getKind() == DateTimeValue.KIND_TIME)
      return java.sql.Time.valueOf(stored.toLocalTime());
    return Timestamp.valueOf(stored);
  }

  // the transfer

  /** Moves the rows of the operation into the table, created or altered to fit them. */
  @Override
  public CacheResult execute(Operation operation, ProviderInfo table, AppSettings settings) throws Exception {
    ensureConnected();
    ProviderInfo target = new ProviderInfo(settings.cacheCatalog, settings.cacheSchema, CoreUtils.nonNull(settings.tablePrefix) + table.getName() + CoreUtils.nonNull(settings.tableSuffix));
    ResultColumn[] fields = operation.getColumns();
    Expression[] columns = getColumns(target.getCatalog(), target.getSchema(), target.getTable());
    if (columns.length > 0 && (settings.schemaOptions & 1) != 0) {
      executeSql("DROP TABLE " + quoteTableName(target));
      columns = new Expression[0];
    }
    if (columns.length == 0) {
      if (!settings.createTable)
        throw Errors.create(getProviderName(), "The table '{0}' does not exist.", new Object[] { target.getFullName() });
      TempTables.create(this, target, describe(fields), null, null);
    } else if (settings.schemaOptions != 0) {
      for (ResultColumn field : fields) {
        Expression column = find(columns, field.getColumnName());
        if (column == null)
          alterColumn(operation, target, new ColumnChange(describe(new ResultColumn[] { field })[0], ColumnChange.ADD, 0));
        else if (!typeName(column).equals(typeName(field)))
          alterColumn(operation, target, new ColumnChange(describe(new ResultColumn[] { field })[0], ColumnChange.ALTER, ColumnChange.TYPE));
      }
    }
    CacheResult result = new CacheResult();
    if (settings.cacheMode == 1)
      return result;
    // Rows without a key column of the table cannot be merged by its key: the table keeps its rows.
    for (Expression column : columns)
      if (column.isKey() && find(describe(fields), column.getColumnName()) == null)
        return result;
    if ((settings.dataOptions & 1) != 0)
      executeSql("DELETE FROM " + quoteTableName(target));
    // Inside a transaction of its user the rows go in one by one: the temporary table's CREATE
    // and DROP would commit the transaction on databases that commit DDL.
    if (settings.loadMode != 0 || !settings.ownTransaction) {
      result.affectedRows = write(operation, fields, target, settings.writeMode);
      return result;
    }
    ProviderInfo temp = createTempTable(target, new ProviderInfo(target.getCatalog(), target.getSchema(), settings.tempTableName), true);
    try {
      result.affectedRows = insert(operation, fields, temp, Math.max(settings.batchSize, 1));
      mergeTempTable(temp, target);
      if (!this.connection.getAutoCommit())
        this.connection.commit();
    } catch (Exception e) {
      if (!this.connection.getAutoCommit())
        this.connection.rollback();
      throw e;
    } finally {
      executeSql("DROP TABLE " + quoteTableName(temp));
    }
    return result;
  }

  /** Inserts the rows into the table, in batches, with the columns the table has; returns their number. */
  private int insert(Operation operation, ResultColumn[] fields, ProviderInfo table, int batchSize) throws Exception {
    Expression[] columns = getColumns(table.getCatalog(), table.getSchema(), table.getTable());
    List<Integer> used = used(fields, columns, null);
    int rows = 0;
    try (PreparedStatement statement = this.connection.prepareStatement("INSERT INTO " + quoteTableName(table) + " (" + list(fields, used, ", ") + ") VALUES (" + String.join(", ", Collections.nCopies(used.size(), "?")) + ")")) {
      statement.setQueryTimeout(this.commandTimeout);
      while (operation.moveNext()) {
        bind(statement, 1, operation, fields, columns, used);
        statement.addBatch();
        if (++rows % batchSize == 0)
          statement.executeBatch();
      }
      statement.executeBatch();
    }
    return rows;
  }

  /**
   * Writes the rows into the table one by one: a row updates the row of its key and is inserted
   * when there is none; write mode 1 only inserts, 2 only updates. Returns the rows written.
   */
  private int write(Operation operation, ResultColumn[] fields, ProviderInfo table, int writeMode) throws Exception {
    Expression[] columns = getColumns(table.getCatalog(), table.getSchema(), table.getTable());
    List<Integer> used = used(fields, columns, null);
    List<Integer> keys = used(fields, columns, Boolean.TRUE);
    List<Integer> values = used(fields, columns, Boolean.FALSE);
    String name = quoteTableName(table);
    int rows = 0;
    try (PreparedStatement insert = this.connection.prepareStatement("INSERT INTO " + name + " (" + list(fields, used, ", ") + ") VALUES (" + String.join(", ", Collections.nCopies(used.size(), "?")) + ")");
        PreparedStatement update = keys.isEmpty() || values.isEmpty() ? null : this.connection.prepareStatement("UPDATE " + name + " SET " + list(fields, values, " = ?, ") + " = ? WHERE " + list(fields, keys, " = ? AND ") + " = ?")) {
      while (operation.moveNext()) {
        int written = 0;
        if (update != null && writeMode != 1) {
          bind(update, 1, operation, fields, columns, values);
          bind(update, values.size() + 1, operation, fields, columns, keys);
          written = update.executeUpdate();
        }
        if (written == 0 && writeMode != 2) {
          bind(insert, 1, operation, fields, columns, used);
          written = insert.executeUpdate();
        }
        rows += written;
      }
    }
    return rows;
  }

  /** The indexes of the fields the table has a column for; with a key flag, of its key columns or the others. */
  private static List<Integer> used(ResultColumn[] fields, Expression[] columns, Boolean key) {
    List<Integer> used = new ArrayList<Integer>();
    for (int i = 0; i < fields.length; i++) {
      Expression column = find(columns, fields[i].getColumnName());
      if (column != null && (key == null || key.booleanValue() == column.isKey()))
        used.add(i);
    }
    return used;
  }

  /** The quoted names of the fields, with the separator after each but the last. */
  private String list(ResultColumn[] fields, List<Integer> indexes, String separator) throws Exception {
    StringBuilder b = new StringBuilder();
    for (int i : indexes)
      b.append(b.length() > 0 ? separator : "").append(quoteIdentifier(fields[i].getColumnName()));
    return b.toString();
  }

  /** Sets the parameters from the position on to the values of the fields in the current row. */
  private void bind(PreparedStatement statement, int position, Operation operation, ResultColumn[] fields, Expression[] columns, List<Integer> indexes) throws Exception {
    for (int i = 0; i < indexes.size(); i++) {
      int type = find(columns, fields[indexes.get(i)].getColumnName()).getDataType();
      Object value = convertValue(operation.getValue(indexes.get(i)), type, fields[indexes.get(i)].getDataType());
      if (value == null)
        statement.setNull(position + i, type);
      else
        statement.setObject(position + i, value);
    }
  }

  private static Expression find(Expression[] columns, String name) {
    for (Expression column : columns)
      if (column.getColumnName().equalsIgnoreCase(name))
        return column;
    return null;
  }

  /** The columns of the rows as the columns of a table; the key columns of the source stay keys. */
  private static Expression[] describe(ResultColumn[] fields) {
    Expression[] columns = new Expression[fields.length];
    for (int i = 0; i < fields.length; i++) {
      ResultColumn f = fields[i];
      boolean key = f instanceof Expression && ((Expression)f).isKey();
      columns[i] = new Expression(i + 1, null, null, null, f.getColumnName(), f.getDataType(), 0, f.getColumnSize(), f.getPrecision(), f.getScale(), key, false, false, true, false, !key, false, null, null, null);
    }
    return columns;
  }

  /** Adds a column to the table, or changes its data type. */
  public AlterResult alterColumn(Operation operation, ProviderInfo targetTable, ColumnChange column) throws Exception {
    String sql = null;
    if (column.isSet(ColumnChange.ADD))
      sql = "ALTER TABLE " + quoteTableName(targetTable) + " ADD " + quoteIdentifier(column.column.getColumnName()) + " " + typeName(column.column);
    else if (column.isSet(ColumnChange.ALTER) && column.hasFlag(ColumnChange.TYPE))
      sql = "ALTER TABLE " + quoteTableName(targetTable) + " ALTER COLUMN " + quoteIdentifier(column.column.getColumnName()) + " SET DATA TYPE " + typeName(column.column);
    if (sql != null)
      executeSql(sql);
    return new AlterResult(sql);
  }

  // the data access

  /** Prepares the request's SQL; an ALTER TABLE ... RENAME TO is written with the database's quotes. */
  @Override
  public PreparedRequest prepare(ExecutionRequest request) throws Exception {
    ensureConnected();
    String sql = request.getCommand().getSql();
    if (request.getCommand().getStatement() instanceof AlterTableStatement) {
      AlterTableStatement alter = (AlterTableStatement)request.getCommand().getStatement();
      sql = "ALTER TABLE " + quoteTableName(alter.getTable()) + " RENAME TO " + quoteIdentifier(alter.getRename().getTable().getTable());
    }
    PreparedStatement statement = this.connection.prepareStatement(sql);
    Object[] parameters = request.getParameters();
    for (int i = 0; parameters != null && i < parameters.length; i++) {
      if (parameters[i] == null)
        statement.setNull(i + 1, request.getParameterTypes() == null ? Types.VARCHAR : request.getParameterTypes()[i]);
      else
        statement.setObject(i + 1, convertValue(parameters[i], Types.OTHER, Types.OTHER));
    }
    return new PreparedRequest(request, statement);
  }

  /** Runs the request: its rows, or no rows and the count of rows it changed. */
  @Override
  public Operation execute(PreparedRequest request, DataSource source, int timeout) throws Exception {
    PreparedStatement statement = request.getStatement();
    statement.setQueryTimeout(timeout > 0 ? timeout : this.commandTimeout);
    if (statement.execute())
      return new ResultSetReader(statement.getResultSet());
    CompletedResult result = new CompletedResult();
    result.setAffectedRows(statement.getUpdateCount());
    return result;
  }

  /** Prepares and runs the request; a request that gives no rows is closed at once. */
  public Operation execute(ExecutionRequest request, DataSource source, int timeout) throws Exception {
    PreparedRequest prepared = prepare(request);
    Operation result = execute(prepared, source, timeout);
    if (!(result instanceof ResultSetReader))
      prepared.close();
    return result;
  }

  protected CatalogInfo[] toCatalogs(ResultSetReader reader) throws Exception {
    List<CatalogInfo> list = new ArrayList<CatalogInfo>();
    try {
      while (reader.moveNext())
        list.add(new CatalogInfo((String)reader.getValue("TABLE_CAT"), null));
    } finally {
      reader.close();
    }
    return list.toArray(new CatalogInfo[0]);
  }

  protected SchemaInfo[] toSchemas(ResultSetReader reader, String catalog) throws Exception {
    List<SchemaInfo> list = new ArrayList<SchemaInfo>();
    try {
      while (reader.moveNext())
        list.add(new SchemaInfo(catalog, (String)reader.getValue("TABLE_SCHEM"), null));
    } finally {
      reader.close();
    }
    return list.toArray(new SchemaInfo[0]);
  }

  /** The catalogs whose name matches the LIKE pattern ('%' and '_'), ignoring case; null matches all. */
  @Override
  public CatalogInfo[] getCatalogs(String likeString) throws Exception {
    List<CatalogInfo> list = new ArrayList<CatalogInfo>();
    for (CatalogInfo catalog : getCatalogs2())
      if (likeString == null || catalog.getName().toLowerCase().matches(likeString.toLowerCase().replace("%", ".*").replace("_", ".")))
        list.add(catalog);
    return list.toArray(new CatalogInfo[0]);
  }

  @Override
  public SchemaInfo[] getSchemas(String catalog) throws Exception {
    return getSchemas2(catalog);
  }

  @Override
  @SuppressWarnings("unchecked")
  public TableEntry[] getTables(String catalog, String schema, String table, String[] types) throws Exception {
    ensureConnected();
    List<TableEntry> list = new ArrayList<TableEntry>();
    try (ResultSet rs = this.connection.getMetaData().getTables(catalog, schema, table, types)) {
      while (rs.next())
        list.add(new TableEntry(rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), rs.getString("TABLE_TYPE"), rs.getString("REMARKS"), null, false, null));
    }
    return list.toArray(new TableEntry[0]);
  }

  /** The columns of the table; those of its primary key are keys. */
  @Override
  public Expression[] getColumns(String catalog, String schema, String table) throws Exception {
    ensureConnected();
    DatabaseMetaData md = this.connection.getMetaData();
    List<String> keys = new ArrayList<String>();
    try (ResultSet rs = md.getPrimaryKeys(catalog, schema, table)) {
      while (rs.next())
        keys.add(rs.getString("COLUMN_NAME"));
    }
    List<Expression> columns = new ArrayList<Expression>();
    try (ResultSet rs = md.getColumns(catalog, schema, table, null)) {
      while (rs.next()) {
        String name = rs.getString("COLUMN_NAME");
        columns.add(new Expression(rs.getInt("ORDINAL_POSITION"), rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), name, rs.getInt("DATA_TYPE"), 0, rs.getInt("COLUMN_SIZE"), rs.getInt("COLUMN_SIZE"), rs.getInt("DECIMAL_DIGITS"), keys.contains(name), false, false, true, false, rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls, false, rs.getString("REMARKS"), null, null));
      }
    }
    return columns.toArray(new Expression[0]);
  }

  /** The foreign keys of the table. */
  @Override
  public KeyInfo[] getKeys(String catalog, String schema, String table) throws Exception {
    ensureConnected();
    List<KeyInfo> list = new ArrayList<KeyInfo>();
    try (ResultSet rs = this.connection.getMetaData().getImportedKeys(catalog, schema, table)) {
      while (rs.next())
        list.add(new KeyInfo(rs.getString("FKTABLE_CAT"), rs.getString("FKTABLE_SCHEM"), rs.getString("FKTABLE_NAME"), rs.getString("FKCOLUMN_NAME"), rs.getString("PKTABLE_CAT"), rs.getString("PKTABLE_SCHEM"), rs.getString("PKTABLE_NAME"), rs.getString("PKCOLUMN_NAME")));
    }
    return list.toArray(new KeyInfo[0]);
  }

  // the rows kept (Offline)

  /** Every row of the table in the cache. */
  @Override
  public List<Row> getRows(String tableName) {
    try {
      ensureConnected();
      ResultSetReader reader = new ResultSetReader(this.connection.createStatement().executeQuery("SELECT * FROM " + quoteTableName(new ProviderInfo(tableName))));
      try {
        return ResultSetReader.readRows(reader);
      } finally {
        reader.close();
      }
    } catch (Exception e) {
      throw new IllegalStateException(CoreUtils.getErrorMessage(e), e);
    }
  }

  /** Every row of every table in the cache. */
  @Override
  public List<Row> getAllRows() {
    List<Row> rows = new ArrayList<Row>();
    try {
      for (TableEntry table : getTables(null, this.connection.getSchema(), "%", new String[] { "TABLE" }))
        rows.addAll(getRows(table.getName()));
    } catch (Exception e) {
      throw new IllegalStateException(CoreUtils.getErrorMessage(e), e);
    }
    return rows;
  }

  // the rest of the data access

  @Override
  public Session2 getDelegate() {
    return null;
  }

  @Override
  public void connect() throws Exception {
    open();
  }

  /** Closes the JDBC connection. */
  @Override
  public void disconnect() throws Exception {
    if (this.connection != null)
      this.connection.close();
    this.connection = null;
  }

  @Override
  public void reset() {
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public void setAsyncMode(boolean asyncMode) {
  }

  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public void flush() {
  }

  @Override
  public void setMaxIdle(int maxIdle) {
  }

  @Override
  public void setAutoCommit(boolean autoCommit) throws Exception {
    ensureConnected();
    this.connection.setAutoCommit(autoCommit);
  }

  @Override
  public void begin() throws Exception {
    setAutoCommit(false);
  }

  @Override
  public void commit() throws Exception {
    this.connection.commit();
  }

  @Override
  public void rollback() throws Exception {
    this.connection.rollback();
  }

  @Override
  public void setTimeout(int seconds) {
    this.commandTimeout = seconds;
  }

  @Override
  public void cancel() {
  }

  @Override
  public int executeUpdate() throws Exception {
    throw Session2.notSupported();
  }

  @Override
  public ResultInfo[] getResults() throws Exception {
    throw Session2.notSupported();
  }

  @Override
  public void prepare(TableRef table) throws Exception {
    throw Session2.notSupported();
  }

  @Override
  public TableRef resolveTable(TableExpression columnExp) throws Exception {
    throw Session2.notSupported();
  }

  @Override
  public TableInfo getTableInfo(TableRef table) throws Exception {
    throw Session2.notSupported();
  }

  @Override
  public Operation createOperation(TableRef table, DataSource profile, int elpKind) throws Exception {
    throw Session2.notSupported();
  }

  @Override
  public RowIdentifier[] getRowIdentifiers(String catalog, String schema, String table, int scope) throws Exception {
    throw Session2.notSupported();
  }

  @Override
  public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception {
    throw Session2.notSupported();
  }

  @Override
  public ProcedureParameter[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception {
    throw Session2.notSupported();
  }
}
