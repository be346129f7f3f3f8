package DordeVik;

import java.util.Hashtable;

/**
 * The settings handed to the cache database connection, read from the connection string:
 * CacheCommandTimeout, ReplaceInvalidDatesWithNull, and the CacheOptions property, a ','-separated
 * list of <code>Name=Value</code> items (StoreGMTDateTime, TableNameMaxSize, BytesPerCharacter,
 * StoresLowerCaseIdentifiers, StoresUpperCaseIdentifiers). The settings of the CACHE statements
 * (CacheStatement) follow: they keep their defaults.
 */
public class CacheOptions {
  public boolean storeGmtDateTime = false;

  /** Seconds; 300 as in the CacheCommandTimeout property. */
  public int commandTimeout = 300;

  /** The longest table name the cache database takes; -1 for no limit. */
  public int tableNameMaxSize = -1;

  public boolean replaceInvalidDatesWithNull = false;

  public int bytesPerCharacter = 1;

  /** True when CacheOptions sets StoresLowerCaseIdentifiers; otherwise the cache database decides. */
  public boolean hasLowerCaseSetting = false;

  public boolean storesLowerCaseIdentifiers = false;

  /** True when CacheOptions sets StoresUpperCaseIdentifiers; otherwise the cache database decides. */
  public boolean hasUpperCaseSetting = false;

  public boolean storesUpperCaseIdentifiers = false;

  /** The temporary table a CACHE loads its rows into before it merges them; empty for the default. */
  public String tempTableName;

  public boolean alterSchema = true;

  public boolean dropExisting = false;

  public boolean truncate = false;

  public boolean autoCommit = false;

  public boolean continueOnError = false;

  public boolean insertOnly = false;

  public boolean updateOnly = false;

  public int batchSize = 1000;

  /** -1 for one transaction. */
  public int transactionSize = -1;

  public boolean keepColumnNames = false;

  /** 0 for no limit. */
  public int maxColumnNameLength = 0;

  public boolean bulkLoad = true;

  public int refreshWindow = 0;

  public boolean cacheMetadata = false;

  public String cacheSchema;

  public String tablePrefix;

  public String tableSuffix;

  public String cacheCatalog;

  public String deleteMode;

  /**
   * The CacheOptions and CacheCommandTimeout values, when given, take the place of those in the
   * connection string. A value that cannot be read is an error.
   */
  public static CacheOptions parse(String connectionString, String options, String commandTimeout) throws CacheException {
    Hashtable<String, String> settings = new Hashtable<String, String>();
    Hashtable<String, String> parsed = SettingsParser.parse(connectionString);
    for (String key : parsed.keySet())
      settings.put(key.toLowerCase(), parsed.get(key)); 
    CacheOptions cacheOptions = new CacheOptions();
    cacheOptions.commandTimeout = BooleanUtils.parseInt((commandTimeout != null) ? commandTimeout : settings.get("cachecommandtimeout"), cacheOptions.commandTimeout);
    cacheOptions.replaceInvalidDatesWithNull = BooleanUtils.parseBoolean(settings.get("replaceinvaliddateswithnull"), false);
    PropertyTokenizer tokenizer = new PropertyTokenizer((options != null) ? options : settings.get("cacheoptions"));
    tokenizer.setSeparator(',');
    tokenizer.setTrim(true);
    PropertyToken token;
    while ((token = tokenizer.next()) != null) {
      String name = token.name.toLowerCase();
      if (name.equals("storegmtdatetime")) {
        cacheOptions.storeGmtDateTime = BooleanUtils.parseBoolean(token.value, true);
      } else if (name.equals("tablenamemaxsize")) {
        cacheOptions.tableNameMaxSize = BooleanUtils.parseInt(token.value, -1);
      } else if (name.equals("bytespercharacter")) {
        cacheOptions.bytesPerCharacter = BooleanUtils.parseInt(token.value, 1);
      } else if (name.equals("storeslowercaseidentifiers")) {
        cacheOptions.hasLowerCaseSetting = true;
        cacheOptions.storesLowerCaseIdentifiers = BooleanUtils.parseBoolean(token.value, true);
      } else if (name.equals("storesuppercaseidentifiers")) {
        cacheOptions.hasUpperCaseSetting = true;
        cacheOptions.storesUpperCaseIdentifiers = BooleanUtils.parseBoolean(token.value, true);
      } 
    } 
    return cacheOptions;
  }
}
