package DordeVik;

/**
 * A data access layer that keeps the results of the metadata queries by query name, catalog,
 * schema and table, and answers a repeated query from them. The query names are those of the
 * metadata scripts, for example "sys_tablecolumns" and "sys_indexes".
 */
public class CachingDataAccess extends DelegatingDataAccess {
  static final String CATALOGS = "sys_catalogs";

  static final String SCHEMAS = "sys_schemas";

  static final String TABLES = "sys_tables";

  static final String COLUMNS = "sys_tablecolumns";

  static final String PROCEDURES = "sys_procedures";

  static final String PARAMETERS = "sys_procedureparameters";

  static final String INDEXES = "sys_indexes";

  static final String KEYS = "sys_keys";

  /** Where the results are kept. */
  protected MetadataCache cache = new MetadataCache();

  /** The kinds of metadata kept; null keeps every kind. */
  protected MetadataCacheFlags flags;

  public CachingDataAccess(CoreJiraConnection connection, Session2 delegate) {
    super(connection, delegate);
  }

  /** Drops the results of the query name (every name when null) that can hold the table. */
  public void invalidate(String name, String catalog, String schema, String table) {
    this.cache.invalidate(name, catalog, schema, table);
  }

  public void clear() {
    this.cache.clear();
  }

  @Override
  public CatalogInfo[] getCatalogs() throws Exception {
    CatalogInfo[] catalogs = (CatalogInfo[])lookup(CATALOGS, null, null, null);
    if (catalogs == null) {
      catalogs = this.delegate.getCatalogs();
      keep(CATALOGS, null, null, null, catalogs);
    } 
    return catalogs;
  }

  @Override
  public SchemaInfo[] getSchemas(String catalog) throws Exception {
    SchemaInfo[] schemas = (SchemaInfo[])lookup(SCHEMAS, catalog, null, null);
    if (schemas == null) {
      schemas = this.delegate.getSchemas(catalog);
      keep(SCHEMAS, catalog, null, null, schemas);
    } 
    return schemas;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends TableEntry> T[] getTables(String catalog, String schema, String table, String[] types) throws Exception {
    String name = (types == null) ? TABLES : (TABLES + "|" + String.join(",", types));
    T[] tables = (T[])lookup(name, catalog, schema, table);
    if (tables == null) {
      tables = this.delegate.getTables(catalog, schema, table, types);
      keep(name, catalog, schema, table, tables);
    } 
    return tables;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends Expression> T[] getColumns(String catalog, String schema, String table) throws Exception {
    T[] columns = (T[])lookup(COLUMNS, catalog, schema, table);
    if (columns == null) {
      columns = this.delegate.getColumns(catalog, schema, table);
      keep(COLUMNS, catalog, schema, table, columns);
    } 
    return columns;
  }

  @Override
  public IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception {
    IndexInfo[] indexes = (IndexInfo[])lookup(INDEXES, catalog, schema, table);
    if (indexes == null) {
      indexes = this.delegate.getIndexes(catalog, schema, table);
      keep(INDEXES, catalog, schema, table, indexes);
    } 
    return indexes;
  }

  @Override
  public KeyInfo[] getKeys(String catalog, String schema, String table, int kind) throws Exception {
    String name = KEYS + "|" + kind;
    KeyInfo[] keys = (KeyInfo[])lookup(name, catalog, schema, table);
    if (keys == null) {
      keys = this.delegate.getKeys(catalog, schema, table, kind);
      keep(name, catalog, schema, table, keys);
    } 
    return keys;
  }

  @Override
  public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception {
    ProcedureInfo[] procedures = (ProcedureInfo[])lookup(PROCEDURES, catalog, schema, procedure);
    if (procedures == null) {
      procedures = this.delegate.getProcedures(catalog, schema, procedure);
      keep(PROCEDURES, catalog, schema, procedure, procedures);
    } 
    return procedures;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends ProcedureParameter> T[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception {
    T[] parameters = (T[])lookup(PARAMETERS, catalog, schema, procedure);
    if (parameters == null) {
      parameters = this.delegate.getProcedureParameters(catalog, schema, procedure);
      keep(PARAMETERS, catalog, schema, procedure, parameters);
    } 
    return parameters;
  }

  /** True when results of the query name are kept. */
  protected boolean isKept(String name) {
    MetadataCacheFlags f = this.flags;
    if (f == null)
      return true; 
    if (name.equals(CATALOGS))
      return f.catalogs; 
    if (name.equals(SCHEMAS))
      return f.schemas; 
    if (name.startsWith(TABLES))
      return f.tables; 
    if (name.equals(COLUMNS))
      return f.columns; 
    if (name.equals(PROCEDURES))
      return f.procedures; 
    if (name.equals(PARAMETERS))
      return f.parameters; 
    if (name.equals(INDEXES))
      return f.indexes; 
    return f.keys;
  }

  private Object lookup(String name, String catalog, String schema, String table) {
    return isKept(name) ? this.cache.get(name, catalog, schema, table) : null;
  }

  private void keep(String name, String catalog, String schema, String table, Object value) {
    if (value != null && isKept(name))
      this.cache.put(name, catalog, schema, table, value); 
  }
}
