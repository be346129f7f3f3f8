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
  public static CacheOptions parse(String paramString1, String paramString2, String paramString3) throws CacheException {
    Hashtable<String, String> hashtable = new Hashtable<String, String>();
    Hashtable<String, String> parsed = SettingsParser.parse(paramString1);
    for (String str : parsed.keySet())
      hashtable.put(str.toLowerCase(), parsed.get(str)); 
    CacheOptions cacheOptions = new CacheOptions();
    cacheOptions.commandTimeout = BooleanUtils.parseInt((paramString3 != null) ? paramString3 : hashtable.get("cachecommandtimeout"), cacheOptions.commandTimeout);
    cacheOptions.replaceInvalidDatesWithNull = BooleanUtils.parseBoolean(hashtable.get("replaceinvaliddateswithnull"), false);
    PropertyTokenizer tokenizer = new PropertyTokenizer((paramString2 != null) ? paramString2 : hashtable.get("cacheoptions"));
    tokenizer.setSeparator(',');
    tokenizer.setTrim(true);
    PropertyToken token;
    while ((token = tokenizer.next()) != null) {
      String str = token.name.toLowerCase();
      if (str.equals("storegmtdatetime")) {
        cacheOptions.storeGmtDateTime = BooleanUtils.parseBoolean(token.value, true);
      } else if (str.equals("tablenamemaxsize")) {
        cacheOptions.tableNameMaxSize = BooleanUtils.parseInt(token.value, -1);
      } else if (str.equals("bytespercharacter")) {
        cacheOptions.bytesPerCharacter = BooleanUtils.parseInt(token.value, 1);
      } else if (str.equals("storeslowercaseidentifiers")) {
        cacheOptions.hasLowerCaseSetting = true;
        cacheOptions.storesLowerCaseIdentifiers = BooleanUtils.parseBoolean(token.value, true);
      } else if (str.equals("storesuppercaseidentifiers")) {
        cacheOptions.hasUpperCaseSetting = true;
        cacheOptions.storesUpperCaseIdentifiers = BooleanUtils.parseBoolean(token.value, true);
      } 
    } 
    return cacheOptions;
  }
}
