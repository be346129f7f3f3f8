package DordeVik;

/**
 * Writes statements as the SQL text the engine parses: identifiers in brackets, expressions as
 * NodeBuilder writes them. A SELECT is written with its select list, FROM with its joins, WHERE,
 * GROUP BY, HAVING, ORDER BY, LIMIT and OFFSET; a compound query with its set operator.
 */
public class SqlWriter {
  private final StringBuilder sql = new StringBuilder();

  public static SqlWriter create() {
    return new SqlWriter();
  }

  /** The text is the engine's own SQL, which the connection parses again, whatever the dialect. */
  public void setDialect(Dialect dialect) {
  }

  public void writeQuery(TableInfo query) throws CacheException {
    this.sql.append(format(query));
  }

  /** {@code ALTER TABLE old RENAME TO new}. */
  public void writeAlter(AlterTableStatement alter) throws CacheException {
    this.sql.append("ALTER TABLE ").append(table(alter.getTable())).append(" RENAME TO ").append(table(alter.getRename().getTable()));
  }

  public String toSql() {
    return this.sql.toString();
  }

  /** The SQL text of an expression, such as an aggregate's select item. */
  public static String format(ExpressionArg node) {
    try {
      return NodeBuilder.write(node);
    } catch (CacheException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The SQL text of a query. */
  public String format(TableInfo query) throws CacheException {
    StringBuilder b = new StringBuilder();
    if (query instanceof CompoundStatement) {
      CompoundStatement c = (CompoundStatement)query;
      b.append(format(c.getLeft())).append(' ').append(c.getOperator()).append(' ').append(format(c.getRight()));
    } else if (query instanceof SelectStatement) {
      SelectStatement s = (SelectStatement)query;
      b.append(s.isDistinct() ? "SELECT DISTINCT " : "SELECT ");
      for (int i = 0; i < s.getColumns().size(); i++) {
        LiteralNode item = s.getColumns().get(i);
        b.append(i == 0 ? "" : ", ").append(NodeBuilder.write(item)).append(item.hasAlias() ? " AS [" + item.getAlias() + "]" : "");
      }
      for (int i = 0; i < s.getSources().size(); i++)
        b.append(i == 0 ? " FROM " : ", ").append(table(s.getSources().get(i)));
      for (JoinClause join : s.getJoins())
        b.append(' ').append(join.getKind()).append(" JOIN ").append(table(join.getTable())).append(join.getCondition() == null ? "" : " ON " + NodeBuilder.write(join.getCondition()));
      if (s.getWhere() != null)
        b.append(" WHERE ").append(NodeBuilder.write(s.getWhere()));
      for (int i = 0; s.getGroupBy() != null && i < s.getGroupBy().size(); i++)
        b.append(i == 0 ? " GROUP BY " : ", ").append(NodeBuilder.write(s.getGroupBy().get(i)));
      if (s.getHaving() != null)
        b.append(" HAVING ").append(NodeBuilder.write(s.getHaving()));
    } else {
      throw new CacheException("ParseException", ErrorFactory.format("The statement {0} cannot be written as SQL.", query.getClass().getSimpleName()));
    }
    SelectStatement s = (SelectStatement)query;
    for (int i = 0; i < s.getOrderBy().size(); i++)
      b.append(i == 0 ? " ORDER BY " : ", ").append(NodeBuilder.write(s.getOrderBy().get(i).getValue())).append(((SortColumn)s.getOrderBy().get(i)).isDescending() ? " DESC" : "");
    if (s.getLimit() != null)
      b.append(" LIMIT ").append(NodeBuilder.write(s.getLimit()));
    if (s.getOffset() != null)
      b.append(" OFFSET ").append(NodeBuilder.write(s.getOffset()));
    return b.toString();
  }

  /** A table reference: [catalog].[schema].[name], a subquery, a table function or a parenthesised table, with its alias. */
  private String table(ProviderInfo table) throws CacheException {
    StringBuilder b = new StringBuilder();
    if (table.getSubquery() != null)
      b.append('(').append(format(table.getSubquery())).append(')');
    else if (table.getFunction() != null)
      b.append(NodeBuilder.write(table.getFunction()));
    else if (table.getNestedTable() != null)
      b.append('(').append(table(table.getNestedTable())).append(')');
    else
      for (String part : new String[] { table.getCatalog(), table.getSchema(), table.getName() })
        if (part != null && part.length() > 0)
          b.append(b.length() > 0 ? "." : "").append('[').append(part).append(']');
    return table.getAlias() == null || table.getAlias().equals(table.getName()) ? b.toString() : b + " AS [" + table.getAlias() + "]";
  }
}
