package DordeVik;

import java.util.Hashtable;

/**
 * The metadata a connection lists: catalogs, schemas, tables and views, columns, procedures and
 * their parameters, and the columns visible to a statement.
 */
public interface SchemaProvider {
  CatalogInfo[] getCatalogs() throws Exception;

  SchemaInfo[] getSchemas(String catalog) throws Exception;

  TableEntry[] getTables(String catalog, String schema, String table) throws Exception;

  TableEntry[] getViews(String catalog, String schema, String view) throws Exception;

  Expression[] getColumnInfo(String catalog, String schema, String table) throws Exception;

  /** The procedures matching the names. */
  ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception;

  ProcedureParameter[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception;

  /** The columns of each source of the statement, by lower-cased alias. */
  Hashtable<String, Variable> getSourceColumns(TableInfo statement) throws Exception;
}
