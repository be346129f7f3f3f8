package DordeVik;

/**
 * A parsed command: its SQL text, its statement tree and its kind.
 */
public class ProviderFactory {
  private final String sql;
  private final TableInfo statement;
  private final CommandType type;

  public ProviderFactory(String sql, TableInfo statement, CommandType type) {
    this.sql = sql;
    this.statement = statement;
    this.type = type;
  }

  public ProviderFactory(TableInfo statement) {
    this(null, statement, typeOf(statement));
  }

  public ProviderFactory(Query query) {
    this(null, query, CommandType.CACHE);
  }

  private static CommandType typeOf(TableInfo statement) {
    if (statement instanceof Query)
      return CommandType.CACHE;
    if (statement instanceof SourceNode)
      return CommandType.UPDATE;
    if (statement instanceof AlterTableStatement)
      return CommandType.UNPARSED;
    return CommandType.SELECT;
  }

  /** The query of every column of the named table: what LOAD MEMORY loads of it. */
  public static ProviderFactory findProvider(String tableName) {
    SelectStatement select = new SelectStatement(null);
    select.getSources().add(new ProviderInfo(tableName));
    select.getColumns().add(new AllColumnsNode(null));
    return new ProviderFactory(select);
  }

  /** Parses one statement, optionally followed by ';'. */
  public static ProviderFactory parse(String sql) throws CacheException {
    try {
      Node node = new Node(sql);
      TableInfo statement = NodeBuilder.parseStatement(node, null);
      while (node.accept(";"))
        ;
      if (!node.atEnd())
        throw node.error(ErrorFactory.localize("Only one statement was expected."));
      return new ProviderFactory(sql, statement, typeOf(statement));
    } catch (CacheException e) {
      throw e;
    } catch (Exception e) {
      throw new CacheException("ParseException", AsnException.messageOf(e), e);
    }
  }

  /** Parses statements separated by ';', each with its own part of the SQL text. */
  public static ParameterList<ProviderFactory> parseAll(String sql) throws Exception {
    ParameterList<ProviderFactory> list = new ParameterList<ProviderFactory>();
    Node node = new Node(sql);
    while (true) {
      while (node.accept(";"))
        ;
      if (node.atEnd())
        return list;
      int start = node.current().position;
      TableInfo statement = NodeBuilder.parseStatement(node, null);
      list.add(new ProviderFactory(node.getText(start, node.current().position), statement, typeOf(statement)));
    }
  }

  public String getSql() {
    return this.sql;
  }

  public String toSql() {
    return this.sql;
  }

  public TableInfo getStatement() {
    return this.statement;
  }

  public CommandType getCommandType() {
    return this.type;
  }

  /** The SELECT (the statement that reads tables with joins), or null for other commands. */
  public JoinContext getJoinContext() {
    return this.statement instanceof JoinContext ? (JoinContext)this.statement : null;
  }

  /** The CACHE or LOAD MEMORY statement, or null for other commands. */
  public Query getQuery() {
    return this.statement instanceof Query ? (Query)this.statement : null;
  }

  /** The table of the statement; for LOAD MEMORY, the table to load. */
  public ProviderInfo getTarget() {
    return this.statement == null ? null : this.statement.getTable();
  }
}
