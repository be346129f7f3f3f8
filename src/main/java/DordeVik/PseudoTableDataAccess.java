package DordeVik;

/**
 * A data access layer that answers table and column queries for the pseudo tables of its provider,
 * asked by exact name; every other query goes to the delegate.
 */
public class PseudoTableDataAccess extends DelegatingDataAccess {
  private PseudoTableProvider provider;

  public PseudoTableDataAccess(CoreJiraConnection connection, Session2 delegate, PseudoTableProvider provider) {
    super(connection, delegate);
    this.provider = provider;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends TableEntry> T[] getTables(String catalog, String schema, String table, String[] types) throws Exception {
    TableEntry[] tables = (table == null) ? null : this.provider.getTables(catalog, schema, table);
    if (tables != null)
      return (T[])tables; 
    return this.delegate.getTables(catalog, schema, table, types);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends Expression> T[] getColumns(String catalog, String schema, String table) throws Exception {
    Expression[] columns = (table == null) ? null : this.provider.getColumns(catalog, schema, table);
    if (columns != null)
      return (T[])columns; 
    return this.delegate.getColumns(catalog, schema, table);
  }
}
