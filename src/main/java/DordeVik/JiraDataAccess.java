package DordeVik;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

/**
 * The Jira data access: it serves each table from its script in the connection's resource
 * catalog. The script of a table T is T.rsd, else TInternal.rsd, else TCloudInternal.rsd or
 * TServerInternal.rsd as the server is Jira Cloud or Jira Server (connect runs Sys_Connect.rsd,
 * whose operation tells them apart). A table's columns are the items of its script's info
 * section (an input is a pseudo column, which is not written unless the script marks it
 * readonly="false", as the board's FilterId), with the custom fields of Jira for
 * Issues when IncludeCustomFields is set; a column the script marks readonly keeps that as
 * "other:readonly", the setting the writes check. A table's settings are those of its info
 * section and of the JiraTableRegistry. A table with a write method (POST, MERGE, DELETE) is a TABLE, any other a
 * VIEW. The operations of the scripts run with the connection settings: the connection's
 * properties, the connection ("connection"), this data access ("dataaccess") and
 * IsCloudInstance.
 */
public class JiraDataAccess implements Session2 {
  private static final String[] VARIANTS = { "", "Internal" };

  private final CoreJiraConnection connection;
  private final ScriptRunner runner;
  private final JiraTableRegistry registry = new JiraTableRegistry();
  private Row settings;

  public JiraDataAccess(CoreJiraConnection connection) throws CacheException {
    this.connection = connection;
    this.runner = new ScriptRunner(connection, null);
    this.registry.initialize();
  }

  /** The settings the operations of the scripts run with. */
  Row getSettings() {
    if (this.settings == null) {
      this.settings = new Row();
      for (String name : this.connection.getPropertyNames())
        this.settings.set(name, this.connection.getProperty(name));
      this.settings.set("connection", this.connection);
      this.settings.set("dataaccess", this);
    }
    return this.settings;
  }

  boolean isCloudInstance() {
    return BooleanUtils.toBoolean(getSettings().get("IsCloudInstance"), false);
  }

  public Session2 getDelegate() {
    return null;
  }

  /**
   * Signs on as the AuthScheme says (SignOn), then runs Sys_Connect.rsd: one call to the server
   * that checks the URL and the credentials.
   */
  public void connect() throws Exception {
    this.settings = null;
    SignOn.apply(this.connection, getSettings());
    this.runner.execute(this.runner.loadScript("Sys_Connect.rsd"), "GET", getSettings(), new Row());
  }

  public void disconnect() {
    reset();
  }

  public void reset() {
    this.settings = null;
  }

  public boolean isSupported() {
    return true;
  }

  public void setAsyncMode(boolean asyncMode) {
  }

  public void start() {
  }

  public void stop() {
  }

  public void flush() {
  }

  public void setMaxIdle(int maxIdle) {
  }

  public void cancel() {
  }

  public int executeUpdate() throws Exception {
    throw Session2.notSupported();
  }

  public ResultInfo[] getResults() throws Exception {
    throw Session2.notSupported();
  }

  public void prepare(TableRef table) throws Exception {
    throw Session2.notSupported();
  }

  public TableRef resolveTable(TableExpression columnExp) throws Exception {
    throw Session2.notSupported();
  }

  public TableInfo getTableInfo(TableRef table) throws Exception {
    throw Session2.notSupported();
  }

  /** The script of the table, or null when it has none. */
  Script findScript(String table) throws Exception {
    for (String variant : VARIANTS) {
      Script script = this.runner.loadScript(table + variant + ".rsd");
      if (script != null)
        return script;
    }
    return this.runner.loadScript(table + (isCloudInstance() ? "Cloud" : "Server") + "Internal.rsd");
  }

  /** The Jira tables, sorted by name: those with a script here, but the system and hidden ones. */
  List<TableEntry> listTables() throws Exception {
    TreeSet<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    for (String file : ResourceCatalog.forJira().getSchemaNames()) {
      if (file.endsWith(".RSD") && !file.startsWith("SYS_"))
        names.add(file.substring(0, file.length() - 4).replaceFirst("(CLOUD|SERVER)?INTERNAL$", ""));
    }
    List<TableEntry> tables = new ArrayList<TableEntry>();
    for (String upper : names) {
      Script script = findScript(upper);
      if (script == null)
        continue;
      Hashtable<String, String> info = tableAttributes(upper, script);
      TableEntry entry = new TableDescriptor(this.connection.getCatalog(), this.connection.getSchema(), info.get("title").replaceFirst("(Cloud|Server)?Internal$", ""), isView(script) ? "VIEW" : "TABLE", info.get("description"), null, isView(script), info);
      if (!entry.isHidden())
        tables.add(entry);
    }
    return tables;
  }

  /** Whether the table's script has a block for the method. */
  boolean supports(String table, String method) throws Exception {
    Script script = findScript(table);
    return script != null && this.runner.getMethods(script).contains(method);
  }

  private boolean isView(Script script) throws Exception {
    for (String method : this.runner.getMethods(script)) {
      if (!method.equals("GET"))
        return false;
    }
    return true;
  }

  /** The settings of the table: those of its script's info section, then of the registry. */
  private Hashtable<String, String> tableAttributes(String table, Script script) throws Exception {
    Hashtable<String, String> attributes = this.runner.getInfo(script);
    TableEntry defined = this.registry.getTable(table);
    if (defined != null)
      attributes.putAll(defined.getAttributes());
    return attributes;
  }

  public CatalogInfo[] getCatalogs(String likeString) {
    return new CatalogInfo[] { new CatalogInfo(this.connection.getCatalog(), null) };
  }

  @SuppressWarnings("unchecked")
  public <T extends TableEntry> T[] getTables(String catalog, String schema, String table, String[] types) throws Exception {
    List<TableEntry> tables = new ArrayList<TableEntry>();
    for (TableEntry entry : listTables()) {
      if ((table == null || entry.getName().equalsIgnoreCase(table)) && (types == null || BooleanUtils.indexOfName(types, entry.getType()) >= 0))
        tables.add(entry);
    }
    return (T[])tables.toArray(new TableDescriptor[0]);
  }

  /**
   * The columns of the table, pseudo columns included; none for a table without a script. Without
   * a table, the columns of every table.
   */
  @SuppressWarnings("unchecked")
  public <T extends Expression> T[] getColumns(String catalog, String schema, String table) throws Exception {
    if (table == null) {
      List<Expression> all = new ArrayList<Expression>();
      for (TableEntry entry : listTables())
        all.addAll(java.util.Arrays.asList(getColumns(catalog, schema, entry.getName())));
      return (T[])all.toArray(new Expression[0]);
    }
    Script script = findScript(table);
    if (script == null)
      return (T[])new Expression[0];
    String name = this.runner.getInfo(script).getOrDefault("title", table).replaceFirst("(Cloud|Server)?Internal$", "");
    List<Expression> list = new ArrayList<Expression>();
    for (Row item : this.runner.getItems(script)) {
      Hashtable<String, String> attributes = new Hashtable<String, String>();
      for (String key : item.getNames())
        attributes.put(key, item.get(key));
      if (attributes.get("readonly") != null)
        attributes.putIfAbsent("other:readonly", attributes.get("readonly"));
      String kind = attributes.remove("item");
      if (kind.equals("output"))
        continue;
      boolean input = kind.equals("input");
      if (input)
        attributes.put("IsPseudoColumn", "true");
      if (!"*".equals(attributes.get("name")))
        list.add(column(list.size(), name, attributes, input, false));
    }
    if (name.equalsIgnoreCase("Issues") && BooleanUtils.toBoolean(getSettings().get("IncludeCustomFields"), false))
      addCustomFields(name, list);
    return (T[])list.toArray(new Expression[0]);
  }

  private Expression column(int ordinal, String table, Hashtable<String, String> attributes, boolean input, boolean hidden) {
    String size = attributes.get("columnsize");
    int type = DataTypes.fromName(attributes.get("xs:type"));
    int precision = BooleanUtils.toInt(size, TypeDefaults.defaultPrecision(type));
    return new Expression(ordinal, this.connection.getCatalog(), this.connection.getSchema(), table, attributes.get("name"), type, 0, TypeDefaults.columnSize(type, precision), precision, TypeDefaults.defaultScale(type), BooleanUtils.toBoolean(attributes.get("key"), false), false, false, true, input && BooleanUtils.toBoolean(attributes.get("readonly"), true), !BooleanUtils.toBoolean(attributes.get("isrequired"), false), hidden, BooleanUtils.coalesce(attributes.get("desc"), attributes.get("description")), attributes.get("references"), attributes);
  }

  /** Adds a column for each field of Jira's field list that FieldMapper takes. */
  private void addCustomFields(String table, List<Expression> list) throws Exception {
    ArrayList<ColumnDefinition> definitions = new ArrayList<ColumnDefinition>();
    for (Expression column : list) {
      ColumnDefinition definition = new ColumnDefinition(column.getColumnName());
      definition.setProperty("other:urlname", column.getAttribute("other:urlname"));
      definitions.add(definition);
    }
    int existing = definitions.size();
    Settings settings = new Settings(getSettings(), new Row());
    RequestConfig request = new RequestConfig();
    request.setUrl(BooleanUtils.nonNull(settings.get("url")).replaceAll("/+$", "") + "/rest/api/2/field");
    request.setAccept("/json");
    settings.setRequest("OpSettings", request);
    FieldMapper mapper = new FieldMapper(definitions);
    mapper.configure(settings);
    for (Parameters field : settings.execute(new JiraDataConnection(), new Row())) {
      mapper.evaluateField(field);
      if (mapper.isIncluded())
        mapper.buildFields(field);
    }
    for (ColumnDefinition definition : definitions.subList(existing, definitions.size())) {
      Hashtable<String, String> attributes = new Hashtable<String, String>();
      for (String key : definition.getProperties().keySet()) {
        String value = definition.getProperties().get(key).toString();
        if (!value.isEmpty())
          attributes.put(key, value);
      }
      attributes.put("name", definition.getName());
      attributes.put("xs:type", definition.type);
      list.add(column(list.size(), table, attributes, false, definition.hidden));
    }
  }

  /**
   * Reads the table through its script with the GET method, or writes to it with the method of
   * the statement (POST for INSERT, MERGE for UPDATE, DELETE), which the script must have: the
   * script's input item gives the operation the table ("tablename"), its columns, its settings
   * ("tableattributes"), the source of the statement ("datasource"), and the value of each
   * pseudo column (an input of the script): the constant that the statement sets it equal to,
   * else its default. The rows the script pushes are typed as the columns say.
   */
  public Operation createOperation(TableRef table, DataSource source, int kind) throws Exception {
    String name = ((TableEntry)table).getName();
    if (source.getStatement() instanceof ExecuteStatement)
      return execute(name, source.getStatement().getColumns());
    Script script = findScript(name);
    if (script == null)
      throw new CacheException("ExecuteException", ErrorFactory.format("The table {0} was not found.", name));
    TableInfo statement = source.getStatement();
    String method = statement instanceof DataStatement ? "POST" : statement instanceof UpdateStatement ? "MERGE" : statement instanceof DeleteStatement ? "DELETE" : "GET";
    if (!method.equals("GET") && !supports(name, method))
      throw new CacheException("ExecuteException", ErrorFactory.format("The table {0} does not support {1}.", name, statement instanceof DataStatement ? "INSERT" : statement instanceof UpdateStatement ? "UPDATE" : "DELETE"));
    Variable columns = new Variable(getColumns(null, null, name));
    Row input = new Row();
    input.set("tablename", columns.size() > 0 ? columns.get(0).getTableName() : name);
    input.set("columns", columns);
    input.set("tableattributes", tableAttributes(name, script));
    input.set("datasource", source);
    Variable inputs = new Variable();
    for (Expression column : columns.all()) {
      if (columns.isSystem(column)) {
        inputs.add(column);
        input.set(column.getColumnName(), column.getAttribute("default"));
      }
    }
    setInputs(source.getStatement() == null ? null : source.getStatement().getWhere(), inputs, input);
    List<Row> rows = new ArrayList<Row>();
    Hashtable<String, ConverterBase> dates = new Hashtable<String, ConverterBase>();
    for (Row pushed : this.runner.execute(script, method, getSettings(), input)) {
      Row row = new Row();
      for (Expression column : columns.all()) {
        Object value = pushed.getObject(column.getColumnName());
        row.set(column.getColumnName(), value instanceof String ? typed((String)value, column, dates) : value);
      }
      rows.add(row);
    }
    TableOperation operation = new TableOperation(this.connection, null, rows);
    Hashtable<String, Variable> metadata = new Hashtable<String, Variable>();
    metadata.put(name.toLowerCase(), columns);
    operation.setMetadata(metadata);
    return operation;
  }

  /**
   * Runs the procedure's script (Name.rsb) with its inputs: the values of the call, named or in
   * the order of the inputs, and the defaults of the inputs without one. The rows it pushes are
   * the result, typed as its outputs say.
   */
  private Operation execute(String name, ParameterList<LiteralNode> values) throws Exception {
    Script script = this.runner.loadScript(name + ".rsb");
    if (script == null)
      throw new CacheException("ExecuteException", ErrorFactory.format("The procedure {0} was not found.", name));
    List<Row> inputs = new ArrayList<Row>();
    Variable outputs = new Variable();
    for (Row item : this.runner.getItems(script)) {
      if ("input".equals(item.get("item")))
        inputs.add(item);
      else if ("output".equals(item.get("item")))
        outputs.add(new Expression(outputs.size(), null, null, name, item.get("name"), DataTypes.fromName(item.get("xs:type")), 0, 2000, 2000, 0, false, false, false, true, true, true, false, item.get("desc"), null, null));
    }
    Row input = new Row();
    input.set("IsStoredProcedure", "true");
    for (Row item : inputs)
      input.set(item.get("name"), item.get("default"));
    TableOperation evaluator = new TableOperation(this.connection, null, new ArrayList<Row>());
    for (int i = 0; i < values.size(); i++) {
      String parameter = values.get(i).getName() != null ? values.get(i).getName() : i < inputs.size() ? inputs.get(i).get("name") : null;
      if (parameter == null)
        throw new CacheException("ExecuteException", ErrorFactory.format("The procedure {0} takes {1} values.", name, inputs.size()));
      Object value = evaluator.value(values.get(i).getValue(), new Row());
      input.set(parameter, value == null ? null : SqlValueFactory.converter.asString(value));
    }
    List<Row> rows = new ArrayList<Row>();
    Hashtable<String, ConverterBase> dates = new Hashtable<String, ConverterBase>();
    for (Row pushed : this.runner.execute(script, "EXECUTE", getSettings(), input)) {
      Row row = new Row();
      for (Expression output : outputs.all()) {
        Object value = pushed.getObject(output.getColumnName());
        row.set(output.getColumnName(), value instanceof String ? typed((String)value, output, dates) : value);
      }
      rows.add(row);
    }
    TableOperation operation = new TableOperation(this.connection, null, rows);
    Hashtable<String, Variable> metadata = new Hashtable<String, Variable>();
    metadata.put(name.toLowerCase(), outputs);
    operation.setMetadata(metadata);
    return operation;
  }

  /** Puts the constant of each equality on a pseudo column, in the AND chain of the condition, into the input. */
  private static void setInputs(ExpressionArg condition, Variable columns, Row input) {
    if (condition instanceof ConditionalExpression && ((ConditionalExpression)condition).getOperator() == LogicalOperator.And) {
      setInputs(((ConditionalExpression)condition).getLeft(), columns, input);
      setInputs(((ConditionalExpression)condition).getRight(), columns, input);
    } else if (condition instanceof ComparisonExpression) {
      ComparisonExpression c = (ComparisonExpression)condition;
      Expression column = c.getLeft() instanceof IdentifierNode ? columns.getColumn(((IdentifierNode)c.getLeft()).getName()) : null;
      if (c.getOperator() == ComparisonOperator.EQUAL && column != null && columns.isSystem(column) && c.getRight() != null && c.getRight().getLiteral() != null)
        input.set(column.getColumnName(), c.getRight().getLiteral().getValue());
    }
  }

  private Object typed(String value, Expression column, Hashtable<String, ConverterBase> dates) throws CacheException {
    int type = column.getDataType();
    if (type != Types.DATE && type != Types.TIME && type != Types.TIMESTAMP)
      return SqlValueFactory.converter.parse(value, type, -1);
    ConverterBase converter = dates.get(column.getColumnName());
    if (converter == null) {
      converter = DateValueConverter.create(this.connection, column);
      dates.put(column.getColumnName(), converter);
    }
    return converter.convert(value, type, -1);
  }

  public KeyInfo[] getKeys(String catalog, String schema, String table) {
    return MetadataUtils.EMPTY_KEYS;
  }

  public RowIdentifier[] getRowIdentifiers(String catalog, String schema, String table, int scope) throws Exception {
    throw Session2.notSupported();
  }

  /** The procedures (the .rsb scripts), or the one named. */
  public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception {
    List<ProcedureInfo> procedures = new ArrayList<ProcedureInfo>();
    for (String file : ResourceCatalog.forJira().getSchemaNames()) {
      String name = file.substring(0, file.length() - 4);
      if (!file.endsWith(".RSB") || (procedure != null && !name.equalsIgnoreCase(procedure)))
        continue;
      Hashtable<String, String> info = this.runner.getInfo(this.runner.loadScript(file));
      procedures.add(new ProcedureInfo(this.connection.getCatalog(), this.connection.getSchema(), info.getOrDefault("title", name), BooleanUtils.coalesce(info.get("description"), info.get("desc")), 1, null, info));
    }
    return procedures.toArray(new ProcedureInfo[0]);
  }

  /** The inputs (IN) and outputs (OUT) of the procedures, or of the one named. */
  @SuppressWarnings("unchecked")
  public <T extends ProcedureParameter> T[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception {
    List<ProcedureParameter> parameters = new ArrayList<ProcedureParameter>();
    for (ProcedureInfo info : getProcedures(catalog, schema, procedure)) {
      int ordinal = 0;
      for (Row item : this.runner.getItems(this.runner.loadScript(info.getName() + ".rsb"))) {
        boolean output = "output".equals(item.get("item"));
        int type = DataTypes.fromName(item.get("xs:type"));
        int precision = TypeDefaults.defaultPrecision(type);
        parameters.add(new Parameter(++ordinal, item.get("name"), info.getCatalog(), info.getSchema(), info.getName(), item.get("name"), output ? 4 : 1, type, TypeDefaults.columnSize(type, precision), precision, TypeDefaults.defaultScale(type), !BooleanUtils.toBoolean(item.get("required"), false), BooleanUtils.toBoolean(item.get("required"), false), BooleanUtils.valueOrDefault(item.get("xs:type"), "string"), BooleanUtils.coalesce(item.get("desc"), item.get("description")), null));
      }
    }
    return (T[])parameters.toArray(new Parameter[0]);
  }

  /** The indexes of the table, as Sys_Indexes.rsd lists them. */
  public IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception {
    Row input = new Row();
    input.set("TableName", table);
    List<IndexInfo> indexes = new ArrayList<IndexInfo>();
    int ordinal = 0;
    for (Row row : this.runner.execute(this.runner.loadScript("Sys_Indexes.rsd"), "GET", getSettings(), input))
      indexes.add(new IndexInfo(row.get("CatalogName"), row.get("SchemaName"), row.get("TableName"), row.get("ColumnName"), row.get("IndexName"), BooleanUtils.toBoolean(row.get("IsUnique"), false), BooleanUtils.toBoolean(row.get("IsPrimary"), false), ++ordinal, row.get("SortOrder"), row.get("Type")));
    return indexes.toArray(new IndexInfo[0]);
  }
}
