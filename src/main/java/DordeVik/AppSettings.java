package DordeVik;

/**
 * The options of one bulk transfer into the cache (FunctionHandler), as a CACHE statement sets them.
 */
public class AppSettings {
  /** 3 a SELECT or native query, 4 GETDELETED, 1 the schema alone, 0 any other. */
  public int cacheMode;
  /** 58 alters the table's schema to fit the rows; 1 drops the table first. */
  public int schemaOptions;
  /** 1 truncates the table first, 2 commits each batch, 4 goes on after an error. */
  public int dataOptions;
  /** 0 updates rows by their key and inserts the others, 1 only inserts, 2 only updates. */
  public int writeMode;
  public boolean verifyOnly;
  public int batchSize;
  /** -1 for one transaction. */
  public int transactionSize;
  public int commandTimeout;
  public String queryId;
  public boolean normalizeColumnNames;
  public int maxColumnNameLength;
  /** True when the transfer commits its own transaction. */
  public boolean ownTransaction;
  /** 0 loads the rows in bulk, 1 row by row. */
  public int loadMode;
  public int refreshWindow;
  public boolean cacheMetadata;
  public boolean createTable;
  public String tempTableName;
  public String cacheSchema;
  public String tablePrefix;
  public String tableSuffix;
  public String cacheCatalog;
  /** "SoftDelete" marks deleted rows instead of removing them. */
  public String deleteMode;
  /** Further options, as bits. */
  public int options;

  public boolean isOptionSet(int option) {
    return (this.options & option) != 0;
  }
}
