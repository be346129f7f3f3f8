/*
 * Wraps the inherited JDBC provider so that each catalog, schema and table name passes through
 * normalizeIdentifier before a metadata lookup. It also creates and merges temp tables through
 * TempTables, using the source table's columns. Identifier case handling comes from the
 * storeslowercaseidentifiers and storesuppercaseidentifiers properties, and the provider name
 * comes from providername. Column data type changes are removed from alter requests before they
 * reach the base class.
 */
package DordeVik;

import java.sql.ResultSet;
import java.util.HashMap;

public class DriverMetaData extends JdbcProvider
{
    public DriverMetaData(CoreJiraConnection caller)
    {
        super(caller);
    }

    @Override
    protected void open(boolean refresh)
    throws Exception
    {
        // The base open runs first, and only then is the session configured with the provider
        // properties.
        super.open(refresh);
        session.configure(properties);
    }

    @Override
    public CatalogInfo[] getCatalogs2()
    throws Exception
    {
        ensureConnected();

        log(5, "Invoking getCatalogs()", null);

        // ensureConnected has to precede any use of connection. The catalogs come straight from
        // the driver's DatabaseMetaData and are converted by toCatalogs through a ResultSetReader.
        ResultSet rs = connection.getMetaData().getCatalogs();
        return toCatalogs(new ResultSetReader(rs));
    }

    @Override
    public SchemaInfo[] getSchemas2(String catalog)
    throws Exception
    {
        ensureConnected();

        // The normalized catalog is used both for the lookup and for toSchemas, so the returned
        // schemas carry the adjusted name rather than the caller's spelling. A null schema pattern
        // does not narrow the JDBC search.
        String catalog_adj = normalizeIdentifier(catalog);
        log(5, "Invoking getSchemas({0})", new String[] { catalog_adj });

        ResultSet rs = connection.getMetaData().getSchemas(catalog_adj, null);
        return toSchemas(new ResultSetReader(rs), catalog_adj);
    }

    @Override
    public Expression[] getColumns(String catalog, String schema,
                                        String table)
    throws Exception
    {
        // getIndexes and getKeys below follow the same normalize-then-delegate pattern.
        // createTempTable and mergeTempTable reach this method with names that are not yet
        // normalized.
        return super.getColumns(normalizeIdentifier(catalog), normalizeIdentifier(schema), normalizeIdentifier(table));
    }

    @Override
    public IndexInfo[] getIndexes(String catalog, String schema,
                                      String table)
    throws Exception
    {
        return super.getIndexes(normalizeIdentifier(catalog), normalizeIdentifier(schema), normalizeIdentifier(table));
    }

    @Override
    public KeyInfo[] getKeys(String catalog, String schema,
                                          String table)
    throws Exception
    {
        return super.getKeys(normalizeIdentifier(catalog), normalizeIdentifier(schema), normalizeIdentifier(table));
    }

    @Override
    public AlterResult alterColumn(Operation operation, ProviderInfo targetTable,
                                      ColumnChange column)
    throws Exception
    {
        ColumnChange column_adj = column.clone();

        // 32 and 0x20 are the same bit, so the bit tested here is exactly the one cleared below.
        // The base class receives the clone without that bit, and an event is logged.
        if (column_adj.isSet(1) &&
            column_adj.hasFlag(32))
        {
            // Clear the data type alteration flag.
            column_adj.flags &= (~0x20);

            logEvent(2, "", "The column data type alteration is disabled.", null);
        }

        return super.alterColumn(operation, targetTable, column_adj);
    }

    @Override
    public ProviderInfo createTempTable(ProviderInfo sourceTable,
    									ProviderInfo tempTable,
                                                     boolean droptable)
    throws Exception
    {
    	// In the temp table name each parenthesis becomes an underscore before normalization, e.g.
    	// 'tmp(1)' becomes 'tmp_1_'. Catalog and schema are only normalized.
    	ProviderInfo tempTableInfo = new ProviderInfo(
                                                          normalizeIdentifier(tempTable.getCatalog()),
														  normalizeIdentifier(tempTable.getSchema()),
														  normalizeIdentifier(stripParentheses(tempTable.getTable())));

    	if (droptable) {    // a failed drop is only logged
    		String tempTableName = quoteTableName(tempTableInfo);
    		// The DROP uses IF EXISTS on the quoted name and runs as an unparsed command. Any
    		// exception from it is logged, and creation still goes ahead.
    		String s = CoreUtils.format("DROP TABLE IF EXISTS {0}", tempTableName);
    		ProviderFactory cmd = new ProviderFactory(s, null, CommandType.UNPARSED);

    		try {
    			execute(new ExecutionRequest(cmd, 1), null, 0);
    		} catch (Exception e) {
    			log(2, "Unable to drop the temp table[{0}], error: {1}",
                			new String[] { tempTableName, CoreUtils.getMessage(e) });
    		}
    	}

    	try {
            // These checks run after the optional drop. Every exception raised inside this try is
            // rewrapped by Errors.create with the temp table's full name.
            if (sourceTable == null || CoreUtils.isEmpty(sourceTable.getTable())) {
                throw new Exception("Lack of the original table name or temp table name.");
            }
            if (tempTableInfo == null || CoreUtils.isEmpty(tempTableInfo.getTable())) {
                throw new Exception("Lack of the original table name or temp table name.");
            }

            Expression[] c = getColumns(sourceTable.getCatalog(), sourceTable.getSchema(), sourceTable.getTable());
            // A null or empty column list from the source table stops creation before
            // TempTables.create is reached.
            if ((c == null) || (c.length < 1)) {
                throw new Exception("Lack of the column information.");
            }

            TempTables.create(this, tempTableInfo, c, null, null);

            return tempTableInfo;
        } catch (Exception e) {
            throw Errors.create(getProviderName(), "Failed to create the temp table '{0}'. Error message: [{1}].",
                             new Object[] { (tempTableInfo == null) ? "" : tempTableInfo.getFullName(), CoreUtils.getMessage(e) });
        }
    }

    @Override
    public void mergeTempTable(ProviderInfo sourceTable, ProviderInfo targetTable)
    throws Exception
    {
        // Missing names are reported as 'UNKNOWN' because there may be no table info to name.
        if (sourceTable == null || CoreUtils.isEmpty(sourceTable.getTable()) || targetTable == null || CoreUtils.isEmpty(targetTable.getTable())) {
            throw Errors.create(getProviderName(), "Failed to merge temp table '{0}' to table '{1}'. Error message: [{2}].",
            				new Object[] { "UNKNOWN", "UNKNOWN", "Both the source table name and the temp table name are required." });
        }

        Expression[] s = null;
        Exception error = null;
        ProviderInfo targetTableInfo = new ProviderInfo(normalizeIdentifier(targetTable.getCatalog()),
														normalizeIdentifier(targetTable.getSchema()),
														normalizeIdentifier(targetTable.getTable()));

        // If getColumns throws, the finally block still runs with s null, and its Errors.create
        // replaces the original exception while carrying its message. If getColumns returns no
        // columns, the same error says the source schema could not be retrieved.
        try {
        	s = getColumns(sourceTable.getCatalog(), sourceTable.getSchema(), sourceTable.getTable());
        } catch (Exception e) {
        	error = e;
        	throw e;
        } finally {
        	if (s == null || s.length == 0) {
        		throw Errors.create(getProviderName(), "Failed to merge temp table '{0}' to table '{1}'. Error message: [{2}].",
        				new Object[] { sourceTable.getFullName(), quoteTableName(targetTableInfo),
        						(error != null) ? CoreUtils.getMessage(error) : "Failed to retrieve the source table schema" });
        	}
        }

        try {
        	// The source table is passed as given, while the target is normalized.
        	TempTables.merge(this, sourceTable, s, targetTableInfo);
        } catch (Exception e) {
        	throw Errors.create(getProviderName(), "Failed to merge temp table '{0}' to table '{1}'. Error message: [{2}].",
        			new Object[] { sourceTable.getFullName(), quoteTableName(targetTableInfo), CoreUtils.getMessage(e) });
        }
    }

    // helpers

    @Override
    protected String getProviderName()
    {
        // A missing or empty providername falls back to the fixed name, which also labels every
        // error built above.
        String name = getProperty("providername");
        if (!CoreUtils.isEmpty(name))
            return name;

        return "SQLStandardDriver";
    }

    @Override
    protected TableEntry createTableInfo(String catalog,
                                                String schema, HashMap<String, String> options)
    throws Exception
    {
        return TableEntry.forCatalog(catalog);
    }

    @Override
    protected SchemaInfo getSchemaInfo()
    {
        return null; // no SchemaInfo
    }

    @Override
    protected String buildUrl(HashMap<String, String> capabilities)
    throws Exception
    {
        return null; // no URL
    }

    @Override
    protected Object convertValue(Object value, int
    		databaseType, int columnType)
    throws Exception
    {
        // DateTimeValue instances are converted with the inherited calendar. All other values go
        // to the base conversion.
        if (value instanceof DateTimeValue)
            return toJdbcValue((DateTimeValue)value, calendar);

        return super.convertValue(value, databaseType, columnType);
    }

    @Override
    protected Dialect getDatabaseInfo()
    throws Exception
    {
        // The base Dialect is cloned before its identifier-case settings change. Both settings
        // take false as the default handed to parseBoolean.
        Dialect databaseInfo = super.getDatabaseInfo().clone();

        String lowerCaseIdentifiersStr = getProperty("storeslowercaseidentifiers");
        String upperCaseIdentifiersStr = getProperty("storesuppercaseidentifiers");

        databaseInfo.setStoresLowerCaseIdentifiers(CoreUtils.parseBoolean(lowerCaseIdentifiersStr, false));
        databaseInfo.setStoresUpperCaseIdentifiers(CoreUtils.parseBoolean(upperCaseIdentifiersStr, false));

        return databaseInfo;
    }

    /**
     * Convert the input by replacing parentheses with "_".
     */
    private String stripParentheses(String input) {
    	// Null or empty input is returned unchanged. Otherwise every '(' and ')' becomes '_', so
    	// the length is kept.
    	if (CoreUtils.isEmpty(input)) {
    		return input;
    	}

    	StringBuilder output = new StringBuilder();
    	for (int i = 0; i < input.length(); i++) {
    		char c = input.charAt(i);
    		if ((c == '(') || (c == ')')) {
    			output.append('_');
    		} else {
    			output.append(c);
    		}
    	}

    	return output.toString();
    }
}
