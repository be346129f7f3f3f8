/*
 * Runs a table query against rows from the session's schema source and may rewrite the query
 * first. populate checks the first cached row against the join context's literal columns; if one
 * of them has no value, it builds a key-based SELECT from that row, installs it as the query and
 * sets filtered. createResultSet then passes filtered queries to the base class and wraps the
 * others in a TableOperation over the cached rows.
 */
package DordeVik;

import java.util.ArrayList;
import java.util.List;

class TableFilterQuery extends BaseQuery
{
  /**
   * Set only by populate and never cleared, so it decides createResultSet for the rest of this
   * object's life.
   */
  private boolean filtered = false;

  @Override
  protected void populate() throws Exception {
    super.populate();
    
    this.prepare();

    String tableName = null;

    if (table != null)
      tableName = table.getName();

    Variable variable = null;

    if (tableMetadata != null && tableName != null) {
      // Metadata is keyed by the lower-cased table name.
      String key = tableName.toLowerCase();
      if (tableMetadata.containsKey(key))
        variable = tableMetadata.get(key);
    }
    
    JoinContext joinContext = query.getJoinContext();

    if (joinContext != null && joinContext.isActive()) {
      List rows = fetchRows();
      if (rows != null && rows.size() > 0) {
        Row row = (Row)rows.get(0);

        // The not-found error is raised both when the table has no metadata entry and when the
        // join context has no literals.
        if (variable != null && query.getJoinContext().getLiterals().size() > 0)
        {
          for (LiteralNode lit : query.getJoinContext().getLiterals())
          {
            // One literal column with a null value in the first row is enough to switch to the
            // filtered query.
            if (row.get(lit.getColumnName()) == null)
            {
              this.filtered = true;
              break;
            }
          }

          if (this.filtered) {
            ProviderFactory filterQuery = buildWhereQuery(tableName, variable, row);
            NodeBuilder builder = NodeBuilder.create();
            // The join context is deactivated before it becomes the builder's source, and only the
            // filter of the generated query is kept.
            joinContext.setActive(false);
            builder.setSource((TableInfo)joinContext);
            builder.setFilter(filterQuery.getJoinContext().getFilter());
            setQuery(ProviderFactory.parse(builder.build()));
          }
        }
        else {
          throw new CacheException("", ErrorFactory.format("The table '{0}' was not found in the metadata database.", new Object[] { tableName }));
        }
      }
    }
  }

  @Override
  protected Operation createResultSet() throws Exception {
    if (this.filtered)
    {
      return super.createResultSet();
    }

    // Without a schema source the operation gets an empty list rather than null.
    List<Row> rows;
    if (this.session.getSchemaSource() != null)
      rows = fetchRows();
    else {
      rows = new ArrayList();
    }
    ProviderFactory provider = this.query;
    // The provider is resolved only when the join context asks for it; otherwise the current
    // query's statement is used.
    if ((this.query.getJoinContext() != null) && (this.query.getJoinContext().needsResolution())) {
      provider = ProviderResolver.resolve(this.query, this);
    }

    TableOperation op = new TableOperation(this.session, provider.getStatement(), rows);
    op.setMetadata(this.tableMetadata);
    return op;
  }

  /**
   * Returns null when there is no schema source, the rows of the table when it has a non-empty
   * name, and all cached rows otherwise.
   */
  private List<Row> fetchRows()
  {
	String tableName;
	if (table == null) tableName = null;
	else tableName = table.getName();
    SchemaSource cache = session.getSchemaSource();
    List rows = null;
    if (cache != null) {
      if ((table != null) && (!BooleanUtils.isNullOrEmpty(tableName)))
        rows = cache.getRows(tableName);
      else {
        rows = cache.getAllRows();
      }
    }
    return rows;
  }

  /**
   * Builds an equality test on each key column, joined with AND, taking the values from the given
   * row. Example: key id with a listed type code and key name with another code, and a row with id
   * 5 and name O'Neil, give SELECT * FROM [t] WHERE [id] = 5 AND [name] = 'O''Neil'.
   */
  private static ProviderFactory buildWhereQuery(String tableName, Variable variable, Row row)
    throws CacheException
  {
    StringBuilder where = new StringBuilder();
    where.append("SELECT * FROM [").append(tableName).append("] WHERE ");
    boolean whereFirst = true;

    for (int i = 0; i < variable.getColumnCount(); i++) {
      if (!variable.isKey(i)) continue;

      if (!whereFirst) {
        where.append(" AND ");
      }
      String columnName = variable.getColumnName(i);
      where.append("[").append(columnName).append("] = ");

      boolean isMemo = false;
      // Values of the listed type codes are appended unquoted; every other code is written as a
      // quoted string literal.
      switch (variable.getSqlType(i)) { case -5:
      case -6:
      case 3:
      case 4:
      case 5:
      case 6:
      case 8:
      case 16:
        isMemo = false; break;
      default:
        isMemo = true;
      }

      if (!isMemo)
        where.append(row.get(columnName));
      else {
        // quotes inside the value are doubled so they stay part of the literal
        where.append("'").append(String.valueOf(row.get(columnName)).replace("'", "''")).append("'");
      }

      whereFirst = false;
    }

    return ProviderFactory.parse(where.toString());
  }
}
