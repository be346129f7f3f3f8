package DordeVik;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * The java.sql.DatabaseMetaData of a JiraConnection. The catalogs, schemas, tables, columns, keys,
 * procedures, indexes and types are the CoreJiraConnection's metadata lists, each given as a
 * result set with the JDBC columns; the names and versions are JiraDriverConfig's. Lists the
 * connection does not keep are not supported, and other capabilities answer no.
 */
public class JiraDatabaseMetaData implements DatabaseMetaData {
  private final JiraConnection connection;

  JiraDatabaseMetaData(JiraConnection connection) {
    this.connection = connection;
  }

  private CoreJiraConnection core() {
    return this.connection.getCoreConnection();
  }

  /** A result set of the given rows under the given column names and java.sql.Types. */
  private static ResultSet result(String[] names, int[] types, List<Object[]> values) {
    Variable columns = new Variable();
    List<Row> rows = new ArrayList<Row>();
    for (int i = 0; i < names.length; i++)
      columns.add(new Expression(i, null, null, null, names[i], types[i], 0, TypeDefaults.columnSize(types[i], TypeDefaults.defaultPrecision(types[i])), TypeDefaults.defaultPrecision(types[i]), TypeDefaults.defaultScale(types[i]), false, false, false, true, true, true, false, null, null, null));
    for (Object[] value : values) {
      Row row = new Row();
      for (int i = 0; i < names.length; i++)
        row.set(names[i], value[i]);
      rows.add(row);
    }
    TableOperation operation = new TableOperation(null, null, rows);
    Hashtable<String, Variable> metadata = new Hashtable<String, Variable>();
    metadata.put("metadata", columns);
    operation.setMetadata(metadata);
    return new JiraResultSet(null, operation, columns.getColumns());
  }

  private static String[] names(String names) {
    return names.split(",");
  }

  private static int[] types(int... types) {
    return types;
  }

  private static String typeName(int type) {
    return JDBCType.valueOf(type).getName();
  }

  public Connection getConnection() throws SQLException {
    return this.connection;
  }

  public String getURL() throws SQLException {
    return null;
  }

  public String getUserName() throws SQLException {
    return (String)core().getProperty("User");
  }

  public String getDatabaseProductName() throws SQLException {
    return JiraDriverConfig.getProductInfo("Datasource");
  }

  public String getDatabaseProductVersion() throws SQLException {
    return JiraDriverConfig.getProductInfo("Version");
  }

  public int getDatabaseMajorVersion() throws SQLException {
    return getDriverMajorVersion();
  }

  public int getDatabaseMinorVersion() throws SQLException {
    return getDriverMinorVersion();
  }

  public String getDriverName() throws SQLException {
    return JiraDriverConfig.getProductInfo("Product");
  }

  public String getDriverVersion() throws SQLException {
    return JiraDriverConfig.getProductInfo("Version");
  }

  public int getDriverMajorVersion() {
    return new JiraDriver().getMajorVersion();
  }

  public int getDriverMinorVersion() {
    return new JiraDriver().getMinorVersion();
  }

  public int getJDBCMajorVersion() throws SQLException {
    return 4;
  }

  public int getJDBCMinorVersion() throws SQLException {
    return 2;
  }

  public String getIdentifierQuoteString() throws SQLException {
    return "[";
  }

  public String getCatalogSeparator() throws SQLException {
    return ".";
  }

  public String getCatalogTerm() throws SQLException {
    return "catalog";
  }

  public String getSchemaTerm() throws SQLException {
    return "schema";
  }

  public String getProcedureTerm() throws SQLException {
    return "procedure";
  }

  public boolean allTablesAreSelectable() throws SQLException {
    return true;
  }

  public boolean supportsMixedCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesMixedCaseIdentifiers() throws SQLException {
    return true;
  }

  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
    return true;
  }

  public boolean supportsColumnAliasing() throws SQLException {
    return true;
  }

  public boolean supportsGroupBy() throws SQLException {
    return true;
  }

  public boolean supportsGroupByUnrelated() throws SQLException {
    return true;
  }

  public boolean supportsOuterJoins() throws SQLException {
    return true;
  }

  public boolean supportsLimitedOuterJoins() throws SQLException {
    return true;
  }

  public boolean supportsMultipleResultSets() throws SQLException {
    return true;
  }

  public boolean supportsStoredProcedures() throws SQLException {
    return true;
  }

  public boolean supportsResultSetType(int type) throws SQLException {
    return type == ResultSet.TYPE_FORWARD_ONLY;
  }

  public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
    return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
  }

  public ResultSet getCatalogs() throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    try {
      for (CatalogInfo catalog : core().getCatalogs())
        rows.add(new Object[] { catalog.getName() });
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
    return result(names("TABLE_CAT"), types(Types.VARCHAR), rows);
  }

  public ResultSet getSchemas() throws SQLException {
    return getSchemas(null, null);
  }

  public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    MetadataFilter filter = MetadataFilter.create(schemaPattern, "SchemaName", false);
    try {
      for (SchemaInfo schema : core().getSchemas(catalog))
        if (filter.matches(schema.getSchema()))
          rows.add(new Object[] { schema.getSchema(), schema.getCatalog() });
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
    return result(names("TABLE_SCHEM,TABLE_CATALOG"), types(Types.VARCHAR, Types.VARCHAR), rows);
  }

  public ResultSet getTableTypes() throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    TableTypeProvider provider = core().getTableTypeProvider();
    for (String type : provider.getTableTypes())
      rows.add(new Object[] { type });
    for (String type : provider.getViewTypes())
      rows.add(new Object[] { type });
    return result(names("TABLE_TYPE"), types(Types.VARCHAR), rows);
  }

  public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
    TableQueryOptions options = new TableQueryOptions();
    options.includeHidden = true;
    List<Object[]> rows = new ArrayList<Object[]>();
    try {
      for (TableEntry table : core().fetchTableTypeList2(catalog, schemaPattern, tableNamePattern, types, options))
        rows.add(new Object[] { table.getCatalog(), table.getSchema(), table.getName(), table.getType(), table.getDescription(), null, null, null, null, null });
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
    return result(names("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,REF_GENERATION"),
        types(Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR), rows);
  }

  /** The columns of the matching tables, their pseudo columns left out. */
  public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    MetadataFilter filter = MetadataFilter.create(columnNamePattern, "ColumnName", false);
    List<Object[]> rows = new ArrayList<Object[]>();
    try {
      for (Expression column : core().getColumnInfo(catalog, schemaPattern, tableNamePattern)) {
        if ("true".equalsIgnoreCase(column.getAttribute("IsPseudoColumn")) || !filter.matches(column.getColumnName()))
          continue;
        int nullable = column.isNullable() ? columnNullable : columnNoNulls;
        rows.add(new Object[] { column.getCatalogName(), column.getSchemaName(), column.getTableName(), column.getColumnName(), column.getDataType(), typeName(column.getDataType()),
            column.getColumnSize(), null, column.getScale(), 10, nullable, column.getDescription(), null, null, null, column.getColumnSize(), column.getOrdinal() + 1,
            column.isNullable() ? "YES" : "NO", null, null, null, null, column.isAutoIncrement() ? "YES" : "NO", "NO" });
      }
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
    return result(names("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE,TYPE_NAME,COLUMN_SIZE,BUFFER_LENGTH,DECIMAL_DIGITS,NUM_PREC_RADIX,NULLABLE,REMARKS,COLUMN_DEF,SQL_DATA_TYPE,SQL_DATETIME_SUB,CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE,IS_AUTOINCREMENT,IS_GENERATEDCOLUMN"),
        types(Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR,
            Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.VARCHAR, Types.VARCHAR), rows);
  }

  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    try {
      for (Expression column : core().getColumnInfo(catalog, schema, table))
        if (column.isKey())
          rows.add(new Object[] { column.getCatalogName(), column.getSchemaName(), column.getTableName(), column.getColumnName(), rows.size() + 1, null });
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
    return result(names("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ,PK_NAME"), types(Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.VARCHAR), rows);
  }

  public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    try {
      for (ProcedureInfo procedure : core().getProcedures(catalog, schemaPattern, procedureNamePattern))
        rows.add(new Object[] { procedure.getCatalog(), procedure.getSchema(), procedure.getName(), null, null, null, procedure.getDescription(), procedure.getProcedureType(), procedure.getName() });
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
    return result(names("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,RESERVED4,RESERVED5,RESERVED6,REMARKS,PROCEDURE_TYPE,SPECIFIC_NAME"),
        types(Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.VARCHAR), rows);
  }

  /** The inputs and outputs of the matching procedures. */
  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
    MetadataFilter filter = MetadataFilter.create(columnNamePattern, "ColumnName", false);
    List<Object[]> rows = new ArrayList<Object[]>();
    try {
      for (ProcedureParameter parameter : core().getProcedureColumns(catalog, schemaPattern, procedureNamePattern)) {
        if (!filter.matches(parameter.getParameterName()))
          continue;
        rows.add(new Object[] { parameter.getCatalogName(), parameter.getSchemaName(), parameter.getProcedureName(), parameter.getParameterName(), parameter.getDirection(), parameter.getDataType(),
            typeName(parameter.getDataType()), parameter.getPrecision(), parameter.getSize(), parameter.getScale(), 10, parameter.isNullable() ? procedureNullable : procedureNoNulls,
            parameter.getDescription(), parameter.getDefaultValue(), null, null, parameter.getSize(), parameter.getOrdinal(), parameter.isNullable() ? "YES" : "NO", parameter.getProcedureName() });
      }
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
    return result(names("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,COLUMN_NAME,COLUMN_TYPE,DATA_TYPE,TYPE_NAME,PRECISION,LENGTH,SCALE,RADIX,NULLABLE,REMARKS,COLUMN_DEF,SQL_DATA_TYPE,SQL_DATETIME_SUB,CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,SPECIFIC_NAME"),
        types(Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.SMALLINT, Types.SMALLINT, Types.SMALLINT,
            Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR), rows);
  }

  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    try {
      for (IndexInfo index : core().getIndexes(catalog, schema, table))
        if (!unique || index.isUnique())
          rows.add(new Object[] { index.getCatalog(), index.getSchema(), index.getTableName(), !index.isUnique(), null, index.getIndexName(), tableIndexOther, index.getOrdinal(),
              index.getColumnName(), index.getSortOrder(), null, null, null });
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
    return result(names("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,NON_UNIQUE,INDEX_QUALIFIER,INDEX_NAME,TYPE,ORDINAL_POSITION,COLUMN_NAME,ASC_OR_DESC,CARDINALITY,PAGES,FILTER_CONDITION"),
        types(Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.BOOLEAN, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.SMALLINT, Types.VARCHAR, Types.VARCHAR, Types.BIGINT, Types.BIGINT, Types.VARCHAR), rows);
  }

  /** The types of the "jdbc" type table; a type's precision is its largest size. */
  public ResultSet getTypeInfo() throws SQLException {
    List<Object[]> rows = new ArrayList<Object[]>();
    try {
      for (DataTypeInfo type : CoreJiraConnection.getDataTypeInfo("jdbc"))
        rows.add(new Object[] { type.typeName, BooleanUtils.parseInt(type.sqlType, Types.OTHER), type.maxSize, type.literalPrefix, type.literalSuffix, type.createParams, typeNullable,
            type.caseSensitive, BooleanUtils.parseInt(type.searchable, typeSearchable), false, false, false, type.localTypeName, 0, 0, null, null, 10 });
    } catch (Exception e) {
      throw JiraDriver.toSQLException(e);
    }
    return result(names("TYPE_NAME,DATA_TYPE,PRECISION,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,NULLABLE,CASE_SENSITIVE,SEARCHABLE,UNSIGNED_ATTRIBUTE,FIXED_PREC_SCALE,AUTO_INCREMENT,LOCAL_TYPE_NAME,MINIMUM_SCALE,MAXIMUM_SCALE,SQL_DATA_TYPE,SQL_DATETIME_SUB,NUM_PREC_RADIX"),
        types(Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.BOOLEAN, Types.SMALLINT, Types.BOOLEAN, Types.BOOLEAN, Types.BOOLEAN,
            Types.VARCHAR, Types.SMALLINT, Types.SMALLINT, Types.INTEGER, Types.INTEGER, Types.INTEGER), rows);
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(this))
      return iface.cast(this);
    throw new SQLException("Not a wrapper for " + iface.getName() + ".");
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }

  public boolean allProceduresAreCallable() throws SQLException {
    return false;
  }

  public boolean isReadOnly() throws SQLException {
    return false;
  }

  public boolean nullsAreSortedHigh() throws SQLException {
    return false;
  }

  public boolean nullsAreSortedLow() throws SQLException {
    return false;
  }

  public boolean nullsAreSortedAtStart() throws SQLException {
    return false;
  }

  public boolean nullsAreSortedAtEnd() throws SQLException {
    return false;
  }

  public boolean usesLocalFiles() throws SQLException {
    return false;
  }

  public boolean usesLocalFilePerTable() throws SQLException {
    return false;
  }

  public boolean storesUpperCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesLowerCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  public String getSQLKeywords() throws SQLException {
    return "";
  }

  public String getNumericFunctions() throws SQLException {
    return "";
  }

  public String getStringFunctions() throws SQLException {
    return "";
  }

  public String getSystemFunctions() throws SQLException {
    return "";
  }

  public String getTimeDateFunctions() throws SQLException {
    return "";
  }

  public String getSearchStringEscape() throws SQLException {
    return "";
  }

  public String getExtraNameCharacters() throws SQLException {
    return "";
  }

  public boolean supportsAlterTableWithAddColumn() throws SQLException {
    return false;
  }

  public boolean supportsAlterTableWithDropColumn() throws SQLException {
    return false;
  }

  public boolean nullPlusNonNullIsNull() throws SQLException {
    return false;
  }

  public boolean supportsConvert() throws SQLException {
    return false;
  }

  public boolean supportsConvert(int fromType, int toType) throws SQLException {
    return false;
  }

  public boolean supportsTableCorrelationNames() throws SQLException {
    return false;
  }

  public boolean supportsDifferentTableCorrelationNames() throws SQLException {
    return false;
  }

  public boolean supportsExpressionsInOrderBy() throws SQLException {
    return false;
  }

  public boolean supportsOrderByUnrelated() throws SQLException {
    return false;
  }

  public boolean supportsGroupByBeyondSelect() throws SQLException {
    return false;
  }

  public boolean supportsLikeEscapeClause() throws SQLException {
    return false;
  }

  public boolean supportsMultipleTransactions() throws SQLException {
    return false;
  }

  public boolean supportsNonNullableColumns() throws SQLException {
    return false;
  }

  public boolean supportsMinimumSQLGrammar() throws SQLException {
    return false;
  }

  public boolean supportsCoreSQLGrammar() throws SQLException {
    return false;
  }

  public boolean supportsExtendedSQLGrammar() throws SQLException {
    return false;
  }

  public boolean supportsANSI92EntryLevelSQL() throws SQLException {
    return false;
  }

  public boolean supportsANSI92IntermediateSQL() throws SQLException {
    return false;
  }

  public boolean supportsANSI92FullSQL() throws SQLException {
    return false;
  }

  public boolean supportsIntegrityEnhancementFacility() throws SQLException {
    return false;
  }

  public boolean supportsFullOuterJoins() throws SQLException {
    return false;
  }

  public boolean isCatalogAtStart() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInDataManipulation() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInProcedureCalls() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInTableDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInIndexDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInDataManipulation() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInProcedureCalls() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInTableDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsPositionedDelete() throws SQLException {
    return false;
  }

  public boolean supportsPositionedUpdate() throws SQLException {
    return false;
  }

  public boolean supportsSelectForUpdate() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInComparisons() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInExists() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInIns() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInQuantifieds() throws SQLException {
    return false;
  }

  public boolean supportsCorrelatedSubqueries() throws SQLException {
    return false;
  }

  public boolean supportsUnion() throws SQLException {
    return false;
  }

  public boolean supportsUnionAll() throws SQLException {
    return false;
  }

  public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
    return false;
  }

  public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
    return false;
  }

  public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
    return false;
  }

  public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
    return false;
  }

  public int getMaxBinaryLiteralLength() throws SQLException {
    return 0;
  }

  public int getMaxCharLiteralLength() throws SQLException {
    return 0;
  }

  public int getMaxColumnNameLength() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInGroupBy() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInIndex() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInOrderBy() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInSelect() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInTable() throws SQLException {
    return 0;
  }

  public int getMaxConnections() throws SQLException {
    return 0;
  }

  public int getMaxCursorNameLength() throws SQLException {
    return 0;
  }

  public int getMaxIndexLength() throws SQLException {
    return 0;
  }

  public int getMaxSchemaNameLength() throws SQLException {
    return 0;
  }

  public int getMaxProcedureNameLength() throws SQLException {
    return 0;
  }

  public int getMaxCatalogNameLength() throws SQLException {
    return 0;
  }

  public int getMaxRowSize() throws SQLException {
    return 0;
  }

  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
    return false;
  }

  public int getMaxStatementLength() throws SQLException {
    return 0;
  }

  public int getMaxStatements() throws SQLException {
    return 0;
  }

  public int getMaxTableNameLength() throws SQLException {
    return 0;
  }

  public int getMaxTablesInSelect() throws SQLException {
    return 0;
  }

  public int getMaxUserNameLength() throws SQLException {
    return 0;
  }

  public int getDefaultTransactionIsolation() throws SQLException {
    return 0;
  }

  public boolean supportsTransactions() throws SQLException {
    return false;
  }

  public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
    return false;
  }

  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
    return false;
  }

  public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
    return false;
  }

  public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
    return false;
  }

  public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
    return false;
  }

  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean ownUpdatesAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean ownDeletesAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean ownInsertsAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean othersUpdatesAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean othersDeletesAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean othersInsertsAreVisible(int type) throws SQLException {
    return false;
  }

  public boolean updatesAreDetected(int type) throws SQLException {
    return false;
  }

  public boolean deletesAreDetected(int type) throws SQLException {
    return false;
  }

  public boolean insertsAreDetected(int type) throws SQLException {
    return false;
  }

  public boolean supportsBatchUpdates() throws SQLException {
    return false;
  }

  public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean supportsSavepoints() throws SQLException {
    return false;
  }

  public boolean supportsNamedParameters() throws SQLException {
    return false;
  }

  public boolean supportsMultipleOpenResults() throws SQLException {
    return false;
  }

  public boolean supportsGetGeneratedKeys() throws SQLException {
    return false;
  }

  public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean supportsResultSetHoldability(int holdability) throws SQLException {
    return false;
  }

  public int getResultSetHoldability() throws SQLException {
    return ResultSet.CLOSE_CURSORS_AT_COMMIT;
  }

  public int getSQLStateType() throws SQLException {
    return 0;
  }

  public boolean locatorsUpdateCopy() throws SQLException {
    return false;
  }

  public boolean supportsStatementPooling() throws SQLException {
    return false;
  }

  public RowIdLifetime getRowIdLifetime() throws SQLException {
    return RowIdLifetime.ROWID_UNSUPPORTED;
  }

  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
    return false;
  }

  public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
    return false;
  }

  public ResultSet getClientInfoProperties() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public boolean generatedKeyAlwaysReturned() throws SQLException {
    return false;
  }
}
