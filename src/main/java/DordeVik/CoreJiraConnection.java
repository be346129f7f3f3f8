package DordeVik;

import java.io.File;
import java.lang.reflect.Constructor;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

public class CoreJiraConnection implements SchemaProvider, Session {
  public static final Object globalLock = new Object();
  
  /**
   * Shared by every instance. nextConnectionId calls incrementAndGet, so with the starting value 1
   * the first connection receives id "2" and the next "3", and ids stay unique across threads.
   */
  private static AtomicLong connectionIdCounter = new AtomicLong(1L);
  
  /**
   * Equals the literal that resolveCatalog uses as its last fallback when the instance is not
   * connected and neither the catalog property nor the DefaultCatalog setting supplies a value.
   */
  public static final String defaultCatalogName = "Acme";
  
  /**
   * Matches the key that ConnectionStringBuilder.appendItem refuses to write, so a value stored
   * under this name never appears in any built connection string.
   */
  public static final String connectionObjectKey = "connectionobject";
  
  public static final int MODE_NONE = 0;
  
  public static final int MODE_DEFAULT = 1;
  
  public static final int NOT_SET = -1;
  
  public static final int FLAG_A = 16;
  
  public static final int FLAG_B = 256;
  
  public static final int FLAG_C = 4096;
  
  public static final int FLAG_D = 65536;
  
  public static final int FLAG_E = 1048576;
  
  public static final int FLAG_F = 16777216;
  
  public static final String DEFAULT_TIMEOUT_SECONDS = "600";
  
  /**
   * Map used as a set of supported feature names from getSupportedFeatures(). isSupportedFeature
   * builds it once under propertyNamesLock, and all instances then share it. Lookups use
   * containsKey with the exact key.
   */
  private static HashMap<String, Boolean> connectionPropertyNames;
  
  private static String[] sensitivePropertyNames;
  
  /**
   * Guards the one-time build of the feature map in isSupportedFeature, so concurrent first
   * callers do not both build it.
   */
  private static final Object propertyNamesLock = new Object();
  
  public int connectionTimeout = -1;
  
  /**
   * Created in the constructor and bound to this connection. openConnection calls load() on it and
   * resetState closes it. getDefaultLocation and the cache driver and cache connection lookups
   * read from it.
   */
  protected ConnectionSettings connectionSettings;
  
  /**
   * Connection properties keyed by lower-cased names; setProperty also strips whitespace from the
   * key. Values are usually strings, but any object may be stored, and getStringProperty returns
   * null for non-strings. ConnectionStringBuilder reads this same table. resetState replaces it
   * with an empty one, so a closed connection loses its settings.
   */
  protected Hashtable<String, Object> properties = new Hashtable<String, Object>();
  
  protected DriverProperties driverProperties = new DriverProperties();
  
  /**
   * Caches typed values parsed from properties. Readers call load() first, which parses only once.
   * setProperty and loadProviderDynamicProperties call reset(), so the next load sees changed
   * values.
   */
  protected MetadataSettings metadataSettings;
  
  protected QueryProcessor queryProcessor;
  
  /**
   * Base Session2 for queries and transactions. Created on first need by getPrimaryDataAccess,
   * connectPrimaryAccess or executeConnectCommand. A creation failure leaves it null, and later
   * callers then try again. resetState clears it.
   */
  private Session2 primaryDataAccess;

  /**
   * Set by openConnection only in offline mode, to the cache connection returned by
   * setRollbackFlag(false).
   */
  private SchemaSource schemaSource;
  
  /**
   * Outermost layer of the metadata chain that createMetadataDataAccess builds once.
   * refreshMetadataColumns and resetState inspect only this outermost layer.
   */
  private Session2 metadataDataAccess;
  
  /**
   * Chosen once per open by createDialect. getDialectOrDefault returns it only while connected.
   */
  private Dialect dialect;
  
  private String instanceId = IdGenerator.newId();
  
  private LogWriter logger;
  
  /**
   * Assigned in the constructor. Written into every logMessage and logWarning line and returned
   * for the virtual "_userconnection" property.
   */
  private String connectionId = null;
  
  private MetadataCacheStore metadataCache;
  
  private MetadataProvider catalogProvider;
  
  private CacheConnector cacheConnector;
  
  private TableTypeExtension tableTypeExtension;
  
  private IdentifierFormat identifierQuoting;
  
  /**
   * Becomes true only as the last step of openConnection, so any failing open step leaves it
   * false; resetState sets it back. It decides whether setConnectionProperty accepts names without
   * an underscore and whether getCatalog and getSchema use connected resolution.
   */
  private boolean connected = false;
  
  private LogSink logSink = null;
  
  private LogSettings logSettings = null;
  
  private CatalogFilter catalogFilter = null;
  
  private ProfileSettings profileSettings = null;
  
  /**
   * Bit mask of allowed provider operations. -1 has all bits set and denies nothing.
   * loadProviderPermissions narrows it at open, and resetState restores -1.
   */
  private int providerPermissions;
  
  /**
   * Default modes, replaced at open by loadValueModes when the emptyvaluemode or nullvaluemode
   * property is present; resetState does not restore them.
   */
  ValueMode emptyValueMode = ValueMode.DEFAULT_EMPTY;
  
  ValueMode nullValueMode = ValueMode.DEFAULT_NULL;
  
  private FunctionEvaluator functionEvaluator;
  
  private FunctionRegistry functionRegistry;
  
  private CultureSettings catalogSettings;
  
  private CultureSettings schemaSettings;
  
  private boolean metadataCacheEnabled = false;
  
  private int logLevel = -1;
  
  private KeyValueStore metadataFilterHandler;
  
  /**
   * Filled by initExtensions in the constructor. Each slot stays null when its setting names no
   * class or instantiation fails. getExtension and getPropertyValue read it.
   */
  private ExtensionHolder extensions;
  
  /**
   * Columns that getApiColumns loads once from sys_extensionColumns.rsd. The field stays null, and
   * the load is retried, while the script yields nothing.
   */
  private Variable apiColumns;
  
  private TableTypeProvider tableTypeProvider;
  
  private SourceFormats sourceFormats;
  
  private String userDefinedCatalog;
  
  private String userDefinedSchema;
  
  /**
   * Catalog and schema fixed at the end of openConnection by resolveCatalogAndSchema. While
   * non-null, getCatalog and getSchema return them without rereading properties. resetState clears
   * both.
   */
  private String resolvedCatalog;
  
  private String resolvedSchema;
  
  /**
   * Cache for getUserDefinedViews. Null means both "not computed" and "no views path", so a
   * connection without a path recomputes it on every call.
   */
  private String userDefinedViewsPath;
  
  /**
   * The HideProperties value split on commas. isHiddenProperty parses it lazily and resetState
   * clears it.
   */
  private String[] hiddenProperties;
  
  /**
   * Static, so one factory set through setTokenStoreFactory affects every connection that opens
   * afterwards. When it is null, openConnection builds a MapTokenStoreContext instead.
   */
  private static TokenStoreFactory tokenStoreFactory;
  
  private TokenStoreContext tokenStoreContext;
  
  private ClusterManager clusterManager;
  
  public CoreJiraConnection() {
    this(null);
  }
  
  /**
   * Extensions load first, while logSettings is still null. getLogger then returns null, so
   * instantiation errors that initExtensions logs are not written anywhere. providerPermissions
   * starts at -1, which allows everything until open parses ProviderPermissions.
   */
  public CoreJiraConnection(String edition) {
    initExtensions();
    this.connectionId = nextConnectionId();
    this.connectionSettings = new DefaultConnectionSettings(this);
    this.functionRegistry = new FunctionRegistry(this);
    this.functionEvaluator = null;
    this.driverProperties.setEdition(edition);
    this.metadataSettings = new MetadataSettings();
    this.providerPermissions = -1;
  }
  
  @Override
  public String getCatalog() {
    // Before open, resolveCatalog(false) runs on every call and can fall back to DefaultCatalog or
    // the built-in name. After open the cached value is returned. Connected resolution with no
    // value yields "".
    if (this.resolvedCatalog != null)
      return this.resolvedCatalog; 
    return resolveCatalog(this.connected);
  }
  
  @Override
  public String getSchema() {
    // Same scheme as getCatalog, except that resolveSchema can return null once connected. Before
    // connecting, a missing schema becomes the fixed default schema name.
    if (this.resolvedSchema != null)
      return this.resolvedSchema; 
    return resolveSchema(this.connected);
  }
  
  public boolean isConnected() {
    return this.connected;
  }

  /** The rows the connection keeps of its tables, which its queries read in place of the source; null when it keeps none. */
  public SchemaSource getSchemaSource() {
    return this.schemaSource;
  }

  public void setSchemaSource(SchemaSource schemaSource) {
    this.schemaSource = schemaSource;
  }

  public boolean isClosed() {
    return !this.connected;
  }

  /** The schema context of the connection: its schema, in its catalog. */
  public Schema getContext() {
    // Calls getSchema three times and getCatalog once; before open, each call recomputes from the
    // properties.
    return Schema.of(getSchema(), Schema.of(getCatalog(), null, getSchema()), getSchema());
  }
  
  /**
   * A null or empty prefix removes every property. Keys are stored lower-cased and startsWith is
   * case-sensitive, so the prefix must be lower-case to match. Removing entries during the keys()
   * walk does not throw, because Hashtable enumerations are not fail-fast.
   */
  protected void removeProperties(String prefix) {
    Enumeration<String> keys = this.properties.keys();
    while (keys.hasMoreElements()) {
      String propertyName = keys.nextElement();
      if (BooleanUtils.isNullOrEmpty(prefix) || propertyName.startsWith(prefix))
        this.properties.remove(propertyName); 
    } 
  }
  
  public void setProviderFlags(int logLevel) {
    this.logLevel = logLevel;
  }
  
  /**
   * Runs openConnection and logs the outcome with the edition and the masked connection string:
   * level 0 on failure, level 1 on success. A CacheException is rethrown as it is; any other
   * failure is wrapped as a ConnectionException with the original as its cause.
   */
  public void open() throws CacheException {
    StringBuilder message = new StringBuilder();
    String edition = this.driverProperties.getEdition();
    try {
      openConnection();
    } catch (Exception exception) {
      message.append("Failed to open " + "JIRA" + " connection. Version: [" + "21" + "." + "0" + "." + "7807" + "." + "0" + "].");
      if (!BooleanUtils.isNullOrEmpty(edition))
        message.append(" Edition: [" + edition + "]."); 
      logMessage(message.toString(), 0, "INFO", "Connec");
      logMessage("Connection String: " + getMaskedConnectionString(), 0, "INFO", "Connec");
      if (exception instanceof CacheException)
        throw (CacheException)exception; 
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
    message.append(Messages.get("Opened {0} connection. Version: {1}.", new Object[] { "JIRA", "21" + "." + "0" + "." + "7807" + "." + "0" }));
    if (!BooleanUtils.isNullOrEmpty(edition))
      message.append(" ").append(Messages.get("Edition: [{0}].", new Object[] { edition })); 
    logMessage(message.toString(), 1, "INFO", "Connec");
    logMessage(Messages.get("Connection String: {0}", new Object[] { getMaskedConnectionString() }), 1, "INFO", "Connec");
    // ConnectOnOpen (default false) also opens the metadata data access. connected is already true
    // at this point, so a failure here throws from open() with the connection still marked
    // connected.
    if (getBooleanProperty("ConnectOnOpen", false))
      connect(); 
  }
  
  /**
   * Only a connected instance runs the disconnect command and resetState. executeDisconnectCommand
   * logs its own failures and does not rethrow them, so a wrapped exception here comes from
   * resetState. When nothing throws, the final log line, the page-iterator cleanup and the logger
   * release also run for an instance that was never connected.
   */
  public void close() throws CacheException {
    try {
      if (this.connected) {
        executeDisconnectCommand();
        resetState();
      } 
    } catch (Exception exception) {
      logMessage("Failed to close " + "JIRA" + " connection. " + BooleanUtils.getErrorMessage(exception), 1, "INFO", "Connec");
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
    logMessage(Messages.get("Closed {0} connection", new Object[] { "JIRA" }), 1, "INFO", "Connec");
    ParallelPageIterator.clearConnection(this);
    // A FileLogger is closed before the reference is dropped. Afterwards getLogger can build a
    // fresh SettingsLogger if logSettings is still set.
    if (this.logger != null) {
      if (this.logger instanceof FileLogger)
        ((FileLogger)this.logger).close(); 
      this.logger = null;
    } 
  }
  
  /**
   * Opens the data access from getMetadataDataAccess: the primary one, wrapped with user-defined
   * views when a views path exists outside direct mode. Errors are logged at level 1, then
   * rethrown or wrapped the same way as in open().
   */
  public void connect() throws CacheException {
    Session2 dataAccess = getMetadataDataAccess();
    try {
      dataAccess.open();
    } catch (Exception exception) {
      logError(exception, 1);
      if (exception instanceof CacheException)
        throw (CacheException)exception; 
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  @Override
  public void cancelCurrent() throws CacheException {
    Session2 dataAccess = getPrimaryDataAccess();
    try {
      for (; dataAccess != null; dataAccess = dataAccess.getDelegate()) {
        if (dataAccess instanceof CancellableDataAccess) {
          ((CancellableDataAccess)dataAccess).cancel();
          return;
        } 
      } 
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  private boolean isExternalTokenUri(String value) {
    return (!BooleanUtils.isNullOrEmpty(value) && value.startsWith("externalToken://"));
  }
  
  private String resolveExternalToken() throws Exception {
    String tokenPropertyName = null;
    String tokenUri = null;
    String[] customTokenStores = getStringArrayValue(SettingKey.CustomTokenStores);
    // CustomTokenStores is read as pairs of store name and property name, stepping by 2, so it
    // must hold an even number of entries.
    if (customTokenStores != null)
      for (int b = 0; b < customTokenStores.length; b += 2) {
        String propertyName = customTokenStores[b + 1];
        String value = getStringProperty(propertyName);
        if (isExternalTokenUri(value))
          if (BooleanUtils.isNullOrEmpty(tokenUri)) {
            tokenPropertyName = propertyName;
            tokenUri = value;
          } else if (!tokenUri.equals(value)) {
            throw ErrorFactory.create("ConnectionException", "externalToken:// properties '{0}' and '{1}' have different values", new Object[] { tokenPropertyName, propertyName });
          }  
      }  
    String credentialsLocation = getStringProperty("credentialslocation");
    if (isExternalTokenUri(credentialsLocation))
      if (BooleanUtils.isNullOrEmpty(tokenUri)) {
        tokenPropertyName = "credentialslocation";
        tokenUri = credentialsLocation;
      } else if (!tokenUri.equals(credentialsLocation)) {
        throw ErrorFactory.create("ConnectionException", "externalToken:// properties '{0}' and '{1}' have different values", new Object[] { tokenPropertyName, "credentialslocation" });
      }  
    String oauthSettingsLocation = getStringProperty("OAuthSettingsLocation");
    if (isExternalTokenUri(oauthSettingsLocation))
      if (BooleanUtils.isNullOrEmpty(tokenUri)) {
        String oauthPropertyName = "OAuthSettingsLocation";
        tokenUri = oauthSettingsLocation;
      } else if (!tokenUri.equals(oauthSettingsLocation)) {
        throw ErrorFactory.create("ConnectionException", "externalToken:// properties '{0}' and '{1}' have different values", new Object[] { tokenPropertyName, "OAuthSettingsLocation" });
      }  
    // When no external token is configured, an empty string rather than null reaches
    // tokenStoreFactory.create.
    return BooleanUtils.valueOrDefault(tokenUri, "");
  }
  
  /**
   * Maps each store name to the value of its property, taken from the CustomTokenStores pairs,
   * when that value is non-empty. The fixed keys "credentials" and "oauth" are added for
   * credentialslocation and OAuthSettingsLocation. Empty values are left out, so an unset store
   * has no key at all.
   */
  private TokenStoreContext buildTokenStoreContext() {
    HashMap<Object, Object> tokenStores = new HashMap<Object, Object>();
    String[] customTokenStores = getStringArrayValue(SettingKey.CustomTokenStores);
    if (customTokenStores != null)
      for (int b = 0; b < customTokenStores.length; b += 2) {
        String value = getStringProperty(customTokenStores[b + 1]);
        if (!BooleanUtils.isNullOrEmpty(value))
          tokenStores.put(customTokenStores[b], value); 
      }  
    String credentialsLocation = getStringProperty("credentialslocation");
    if (!BooleanUtils.isNullOrEmpty(credentialsLocation))
      tokenStores.put("credentials", credentialsLocation); 
    String oauthSettingsLocation = getStringProperty("OAuthSettingsLocation");
    if (!BooleanUtils.isNullOrEmpty(oauthSettingsLocation))
      tokenStores.put("oauth", oauthSettingsLocation); 
    return new MapTokenStoreContext(this, (HashMap)tokenStores);
  }
  
  public TokenStoreContext getTokenStoreContext() {
    return this.tokenStoreContext;
  }
  
  public static void setTokenStoreFactory(TokenStoreFactory factory) {
    tokenStoreFactory = factory;
  }
  
  /**
   * Builds the type list from a setting table. A null or empty name selects "jdbc", and a name
   * with no table yields an empty array. Rows whose column 8 is not true are skipped. Column 6
   * gives case sensitivity (default false), column 11 the default size (default 255) and column 10
   * the maximum size (default 65535); a value whose parse throws keeps its default. The result is
   * sorted by DataTypeInfo's natural order.
   */
  public static DataTypeInfo[] getDataTypeInfo(String settingName) {
    if (BooleanUtils.isNullOrEmpty(settingName))
      settingName = "jdbc"; 
    SettingInfo settingInfo = JiraDriverConfig.lookupSetting(settingName);
    if (settingInfo == null)
      return new DataTypeInfo[0]; 
    ArrayList<DataTypeInfo> dataTypes = new ArrayList<DataTypeInfo>();
    while (settingInfo.next()) {
      String caseSensitiveText = settingInfo.getColumn(6);
      String defaultSizeText = settingInfo.getColumn(11);
      String maxSizeText = settingInfo.getColumn(10);
      if (!BooleanUtils.toBoolean(settingInfo.getColumn(8), false))
        continue; 
      boolean caseSensitive = false;
      if (!BooleanUtils.isNullOrEmpty(caseSensitiveText))
        try {
          caseSensitive = BooleanUtils.parseBoolean(caseSensitiveText, false);
        } catch (Exception exception) {} 
      int defaultSize = 255;
      if (!BooleanUtils.isNullOrEmpty(defaultSizeText))
        try {
          defaultSize = BooleanUtils.parseInt(defaultSizeText, 255);
        } catch (Exception exception) {} 
      int maxSize = 65535;
      if (!BooleanUtils.isNullOrEmpty(maxSizeText))
        try {
          maxSize = BooleanUtils.parseInt(maxSizeText, 255);
        } catch (Exception exception) {} 
      dataTypes.add(new DataTypeInfo(settingInfo.getColumn(0), settingInfo.getColumn(7), settingInfo.getColumn(1), settingInfo.getColumn(2), settingInfo.getColumn(3), settingInfo.getColumn(5), settingInfo.getColumn(4), caseSensitive, Integer.valueOf(defaultSize), Integer.valueOf(maxSize)));
    } 
    Collections.sort(dataTypes);
    return dataTypes.toArray(new DataTypeInfo[0]);
  }
  
  @Override
  public CatalogInfo[] getCatalogs() throws Exception {
    if (!getBooleanValue(SettingKey.SupportsMultipleCatalogs, false) && !this.driverProperties.isDirectMode()) {
      CatalogInfo[] catalogs;
      this.metadataSettings.load(this);
      if (this.metadataSettings.returnCatalog) {
        catalogs = new CatalogInfo[] { new CatalogInfo(getCatalog(), null) };
      } else {
        // With ReturnCatalog off, the empty array is returned before view catalogs are considered,
        // so views add no catalogs either.
        return new CatalogInfo[0];
      } 
      CatalogInfo[] viewCatalogs = null;
      if (!this.driverProperties.isDirectMode() && !BooleanUtils.isNullOrEmpty(getUserDefinedViews())) {
        UserDefinedViewsDataAccess viewsAccess = new UserDefinedViewsDataAccess(this, null);
        viewsAccess.setDefinitions(ViewDefinitions.load(this, getUserDefinedViews()));
        if (viewsAccess.hasDefinitions())
          viewCatalogs = viewsAccess.getCatalogs(); 
      } 
      if (viewCatalogs != null) {
        CatalogList catalogList = new CatalogList(catalogs);
        int b = 0;
        while (b < viewCatalogs.length) {
          CatalogInfo catalogInfo = viewCatalogs[b];
          if (catalogList.indexOf(catalogInfo.getName()) == -1)
            catalogList.add(catalogInfo); 
          b++;
        } 
        return catalogList.toArray();
      } 
      return catalogs;
    } 
    // Goes through createMetadataDataAccess, so LoggingMetadataDataAccess also applies
    // ReturnCatalog to the source's answer.
    return createMetadataDataAccess().getCatalogs();
  }
  
  @Override
  public SchemaInfo[] getSchemas(String catalog) throws Exception {
    String effectiveCatalog = catalog;
    if (BooleanUtils.isNullOrEmpty(effectiveCatalog) && !BooleanUtils.isNullOrEmpty(getCatalog()))
      effectiveCatalog = getCatalog(); 
    if (!getBooleanValue(SettingKey.SupportsMultipleSchemas, false) && !this.driverProperties.isDirectMode()) {
      this.metadataSettings.load(this);
      String schema = getBooleanValue(SettingKey.AllowMultipleSchemas, false) ? getSchema() : "JIRA";
      SchemaInfo[] schemas = { new SchemaInfo(this.metadataSettings.returnCatalog ? effectiveCatalog : null, this.metadataSettings.returnSchema ? schema : null, null) };
      SchemaInfo[] viewSchemas = null;
      if (!this.driverProperties.isDirectMode() && !BooleanUtils.isNullOrEmpty(getUserDefinedViews())) {
        UserDefinedViewsDataAccess viewsAccess = new UserDefinedViewsDataAccess(this, null);
        viewsAccess.setDefinitions(ViewDefinitions.load(this, getUserDefinedViews()));
        if (viewsAccess.hasDefinitions())
          viewSchemas = viewsAccess.getSchemas(); 
      } 
      if (viewSchemas != null) {
        SchemaList schemaList = new SchemaList(schemas);
        int b = 0;
        while (b < viewSchemas.length) {
          SchemaInfo schemaInfo = viewSchemas[b];
          if (schemaList.indexOf(schemaInfo.getCatalog(), schemaInfo.getSchema()) == -1)
            schemaList.add(schemaInfo); 
          b++;
        } 
        return schemaList.toArray();
      } 
      return schemas;
    } 
    SchemaInfo[] schemas = createMetadataDataAccess().getSchemas(effectiveCatalog);
    // Keeps only schemas whose names match an entry of BrowsAbleSchemas by equalsIgnoreCase, in
    // source order. A name listed twice in the setting adds the schema twice, and a setting that
    // matches nothing yields an empty array.
    if (!BooleanUtils.isNullOrEmpty(this.metadataSettings.browsableSchemas)) {
      String[] browsableSchemas = BooleanUtils.split(this.metadataSettings.browsableSchemas, ",");
      SchemaList schemaList = new SchemaList();
      for (int b = 0; b < schemas.length; b++) {
        SchemaInfo schemaInfo = schemas[b];
        for (int b1 = 0; b1 < browsableSchemas.length; b1++) {
          if (BooleanUtils.equalsIgnoreCase(browsableSchemas[b1], schemaInfo.getSchema()))
            schemaList.add(schemaInfo); 
        } 
      } 
      return schemaList.toArray();
    } 
    return schemas;
  }
  
  @Override
  public TableEntry[] getTables(String catalog, String schema, String table) throws Exception {
    TableQueryOptions options = new TableQueryOptions();
    options.expandCatalogSchemas = false;
    options.includeHidden = true;
    options.sort = false;
    options.exactMatch = false;
    return fetchTableTypeList2(catalog, schema, table, getTableTypeProvider().getTableTypes(), options);
  }
  
  @Override
  public TableEntry[] getViews(String catalog, String schema, String table) throws Exception {
    TableQueryOptions options = new TableQueryOptions();
    options.expandCatalogSchemas = false;
    options.includeHidden = true;
    options.sort = false;
    options.exactMatch = false;
    return fetchTableTypeList2(catalog, schema, table, getTableTypeProvider().getViewTypes(), options);
  }
  
  @Override
  public Expression[] getColumnInfo(String catalog, String schema, String table) throws Exception {
    ColumnQueryOptions options = new ColumnQueryOptions();
    options.expandTables = false;
    options.includeHidden = true;
    options.includeSystemColumns = true;
    options.exactMatch = false;
    return fetchColumns(catalog, schema, table, options);
  }
  
  /**
   * Does nothing when cachemetadatatablecolumns is off; its default comes from the
   * CacheMetadataTableColumns setting. With the new cache, the entry for catalog, schema and table
   * is invalidated. Otherwise column entries are dropped only when the outermost metadata layer is
   * a LegacyMetadataCacheDataAccess. Failures are logged and rethrown unchanged.
   */
  public void refreshMetadataColumns(String catalog, String schema, String table) throws Exception {
    StringBuilder message = new StringBuilder();
    if (!getBooleanProperty("cachemetadatatablecolumns", getBooleanValue(SettingKey.CacheMetadataTableColumns, true)))
      return; 
    try {
      if (getBooleanProperty("UseNewMetadataCache", true)) {
        MetadataCache cache = getMetadataCache();
        if (cache != null)
          cache.invalidate(new ProviderInfo(catalog, schema, table)); 
      } else if (this.metadataDataAccess instanceof LegacyMetadataCacheDataAccess) {
        ((LegacyMetadataCacheDataAccess)this.metadataDataAccess).invalidate(MetadataKind.Columns, catalog, schema, table);
      } 
    } catch (Exception exception) {
      message.append(" ").append(Messages.get("Error: {0}", new Object[] { BooleanUtils.getErrorMessage(exception) }));
      logMessage(message.toString(), 1, "INFO", "Connec");
      throw exception;
    } 
  }
  
  /**
   * Excludes hidden tables, does not expand a pattern into tables and does not sort, so indexes
   * come back in source order.
   */
  public IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception {
    IndexQueryOptions options = new IndexQueryOptions();
    options.expandTables = false;
    options.includeHidden = false;
    options.sort = false;
    options.exactMatch = false;
    return fetchIndexes(catalog, schema, table, options);
  }
  
  @Override
  public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception {
    ProcedureQueryOptions options = new ProcedureQueryOptions();
    options.expandCatalogSchemas = false;
    options.includeHidden = true;
    options.sort = false;
    options.exactMatch = false;
    return fetchProcedureList(catalog, schema, procedure, options);
  }
  
  /**
   * Same query as getProcedureParameters except that includeAllDirections is true, so the
   * direction filter is skipped and every parameter is returned.
   */
  public ProcedureParameter[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception {
    ParameterQueryOptions options = new ParameterQueryOptions();
    options.expandProcedures = false;
    options.includeHidden = true;
    options.includeAllDirections = true;
    options.exactMatch = false;
    return fetchProcedureParameterList(catalog, schema, procedure, options);
  }
  
  @Override
  public ProcedureParameter[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception {
    ParameterQueryOptions options = new ParameterQueryOptions();
    options.expandProcedures = false;
    options.includeHidden = true;
    options.includeAllDirections = false;
    options.exactMatch = false;
    return fetchProcedureParameterList(catalog, schema, procedure, options);
  }
  
  /**
   * Returns the entries of the table types, hidden ones excluded, by delegating to
   * getTablesWithOptions.
   */
  public TableList getForeignKeys(String catalog, String schema, String table) throws CacheException {
    return getTablesWithOptions(catalog, schema, table, false);
  }
  
  /**
   * Expands catalogs and schemas according to ExpandCatalogSchemas (default true) and sorts when
   * SortTables says so. Any failure is wrapped as a ConnectionException. getViewsWithOptions does
   * the same for view types.
   */
  public TableList getTablesWithOptions(String catalog, String schema, String table, boolean includeHidden) throws CacheException {
    TableQueryOptions options = new TableQueryOptions();
    options.expandCatalogSchemas = getBooleanValue(SettingKey.ExpandCatalogSchemas, true);
    options.includeHidden = includeHidden;
    options.sort = ProviderDefaults.INSTANCE.getBoolean(SettingKey.SortTables, true);
    try {
      TableTypeProvider typeProvider = getTableTypeProvider();
      return new TableList(fetchTableTypeList2(catalog, schema, table, typeProvider.getTableTypes(), options));
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  /**
   * Returns the view-type entries with hidden ones excluded.
   */
  public TableList getTableList(String catalog, String schema, String table) throws CacheException {
    return getViewsWithOptions(catalog, schema, table, false);
  }
  
  public TableList getViewsWithOptions(String catalog, String schema, String table, boolean includeHidden) throws CacheException {
    TableQueryOptions options = new TableQueryOptions();
    options.expandCatalogSchemas = getBooleanValue(SettingKey.ExpandCatalogSchemas, true);
    options.includeHidden = includeHidden;
    options.sort = ProviderDefaults.INSTANCE.getBoolean(SettingKey.SortTables, true);
    try {
      TableTypeProvider typeProvider = getTableTypeProvider();
      return new TableList(fetchTableTypeList2(catalog, schema, table, typeProvider.getViewTypes(), options));
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  /**
   * Returns the procedure list with hidden procedures excluded, through fetchProcedures.
   */
  public ProcedureList getTableStatistics(String catalog, String schema, String procedure) throws CacheException {
    return fetchProcedures(catalog, schema, procedure, false);
  }
  
  /**
   * Lists parameters of every direction. With expandProcedures set, a null or pattern procedure
   * name is first expanded into the matching procedures, and their parameters are fetched one by
   * one. getExportedKeys below differs only in applying the direction filter.
   */
  public ProcedureParameterList getTableReferences(String catalog, String schema, String procedure) throws CacheException {
    ParameterQueryOptions options = new ParameterQueryOptions();
    options.expandProcedures = true;
    options.includeHidden = false;
    options.includeAllDirections = true;
    try {
      return new ProcedureParameterList(fetchProcedureParameterList(catalog, schema, procedure, options));
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  public ProcedureParameterList getExportedKeys(String catalog, String schema, String procedure) throws CacheException {
    ParameterQueryOptions options = new ParameterQueryOptions();
    options.expandProcedures = true;
    options.includeHidden = false;
    options.includeAllDirections = false;
    try {
      return new ProcedureParameterList(fetchProcedureParameterList(catalog, schema, procedure, options));
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  public Variable getColumnsWithReferences(String catalog, String schema, String table) throws CacheException {
    return getColumnsWithOptions(catalog, schema, table, true);
  }
  
  /**
   * The table name is normalized before use. expandTables is true, so a null or pattern name
   * fetches columns table by table for every matching table and view. Hidden tables are left out,
   * and system columns follow the flag.
   */
  public Variable getColumnsWithOptions(String catalog, String schema, String table, boolean includeSystemColumns) throws CacheException {
    String normalizedTable = (table != null) ? MetadataUtils.normalizeTableName(table) : table;
    ColumnQueryOptions options = new ColumnQueryOptions();
    options.expandTables = true;
    options.includeHidden = false;
    options.includeSystemColumns = includeSystemColumns;
    try {
      return new Variable(fetchColumns(catalog, schema, normalizedTable, options));
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  /**
   * Returns sorted index rows for the normalized table name, without expanding patterns into
   * tables and without hidden tables.
   */
  public IndexList getSpecialColumns(String catalog, String schema, String table) throws CacheException {
    String normalizedTable = (table == null) ? null : MetadataUtils.normalizeTableName(table);
    IndexQueryOptions options = new IndexQueryOptions();
    options.expandTables = false;
    options.includeHidden = false;
    options.sort = true;
    try {
      return new IndexList(fetchIndexes(catalog, schema, normalizedTable, options));
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  /**
   * Keeps columns that are keys or carry a reference. A reference must contain a dot separating
   * table and column, so "Orders.Id" passes while "Orders" throws a ConnectionException.
   */
  public KeyColumnList getPseudoColumns(String catalog, String schema, String table) throws CacheException {
    Variable columns = getColumnsWithReferences(catalog, schema, table);
    List<Expression> keyColumns = new ArrayList<Expression>();
    for (int b = 0; b < columns.size(); b++) {
      Expression expression = columns.get(b);
      boolean isKey = expression.isKey();
      String reference = expression.getReference();
      boolean hasReference = !BooleanUtils.isNullOrEmpty(reference) ? true : false;
      if (hasReference && reference.indexOf('.') == -1)
        throw ErrorFactory.create("ConnectionException", "Reference [{0}] does not contain table name and column name.", new Object[] { reference }); 
      if (isKey || hasReference)
        keyColumns.add(expression); 
    } 
    return new KeyColumnList(keyColumns.toArray(new Expression[keyColumns.size()]));
  }
  
  @Override
  public MetadataProvider getMetadataProvider() {
    if (this.catalogProvider == null)
      return new MetadataProvider(this); 
    return this.catalogProvider;
  }
  
  @Override
  public CacheConnection setRollbackFlag(boolean forUpdate) throws Exception {
    if (this.cacheConnector == null)
      this.cacheConnector = new CacheConnector(this); 
    String cacheDriver = getConnectionSettings().getCacheDriver();
    if (BooleanUtils.isNullOrEmpty(cacheDriver))
      throw ErrorFactory.create("CacheException", "No driver for the cache database was configured. Set this with the CacheDriver property.", new Object[0]); 
    String connectionString = getConnectionSettings().getCacheConnection();
    if (BooleanUtils.isNullOrEmpty(connectionString))
      throw ErrorFactory.create("CacheException", "The connection string to the cache was not configured. Set this with the CacheConnection property.", new Object[0]); 
    // putSetting keys the settings in lower case and leaves out a key whose value is null, so
    // unset properties are never passed on.
    Hashtable<Object, Object> settings = new Hashtable<Object, Object>();
    CacheOptions cacheOptions = getCacheMetadataSettings();
    putSetting(settings, "storegmtdatetime", cacheOptions.storeGmtDateTime + "");
    putSetting(settings, "datetimestringformat", getStringProperty("DateTimeStringFormat"));
    putSetting(settings, "booleanasbit", getStringProperty("BooleanAsBit"));
    putSetting(settings, "ignoretypeerrors", getStringProperty("ignoretypeerrors"));
    putSetting(settings, "verbosity", getStringProperty("Verbosity"));
    putSetting(settings, "providername", cacheDriver);
    putSetting(settings, "providerpath", getStringProperty("providerpath"));
    putSetting(settings, "connectionstring", connectionString);
    putSetting(settings, "commandtimeout", cacheOptions.commandTimeout + "");
    putSetting(settings, "tablenamemaxsize", cacheOptions.tableNameMaxSize + "");
    putSetting(settings, "replaceinvaliddateswithnull", cacheOptions.replaceInvalidDatesWithNull + "");
    putSetting(settings, "bytespercharacter", cacheOptions.bytesPerCharacter + "");
    // The identifier-case settings are passed only when CacheOptions found them in the connection
    // string.
    if (cacheOptions.hasLowerCaseSetting)
      putSetting(settings, "storeslowercaseidentifiers", cacheOptions.storesLowerCaseIdentifiers + ""); 
    if (cacheOptions.hasUpperCaseSetting)
      putSetting(settings, "storesuppercaseidentifiers", cacheOptions.storesUpperCaseIdentifiers + ""); 
    putSetting(settings, "schema", getCacheSchema());
    return forUpdate ? this.cacheConnector.connectForUpdate(cacheDriver, settings) : this.cacheConnector.connect(cacheDriver, settings);
  }
  
  @Override
  public Hashtable<String, Variable> getSourceColumns(TableInfo statement) throws Exception {
    if (statement != null) {
      Hashtable<String, Variable> sourceColumns = new Hashtable<String, Variable>();
      collectSourceColumns(statement, sourceColumns);
      return sourceColumns;
    } 
    return new Hashtable<String, Variable>();
  }
  
  @Override
  public MetadataCacheStore getMetadataCacheStore() {
    if (this.metadataCache == null)
      this.metadataCache = new MetadataCacheStore(this); 
    return this.metadataCache;
  }
  
  public void resetMetadataCacheStore() {
    this.metadataCache = null;
  }
  
  @Override
  public List<String> getPropertyNames() {
    return getPropertyNamesWithPrefix((String)null);
  }
  
  @Override
  public List<String> getPropertyNamesWithPrefix(String prefix) {
    List<String> names = new ArrayList<String>();
    Enumeration<String> keys = this.properties.keys();
    while (keys.hasMoreElements()) {
      String propertyName = keys.nextElement();
      if (prefix == null || propertyName == null || BooleanUtils.startsWith(propertyName, prefix, true))
        names.add(propertyName); 
    } 
    return names;
  }
  
  @Override
  public void setConnectionProperty(String propertyName, String value) {
    if (isConnected() && propertyName != null && !propertyName.startsWith("_"))
      return; 
    setProperty(propertyName, value);
  }
  
  @Override
  public String getStringProperty(String propertyName) {
    Object value = getProperty(propertyName);
    if (value instanceof String)
      return (String)value; 
    return null;
  }
  
  /**
   * The name is lower-cased with toLowerKey, but unlike in setProperty no whitespace is removed,
   * so names must be passed without spaces. Stored keys win over the two virtual names below.
   */
  public Object getProperty(String propertyName) {
    String key = BooleanUtils.toLowerKey(propertyName);
    if (this.properties.containsKey(key))
      return this.properties.get(key); 
    if (BooleanUtils.isNamed("_userconnection", propertyName))
      return this.connectionId; 
    if (BooleanUtils.isNamed("_defaultlocation", propertyName)) {
      String location = getStringProperty("Location");
      if (location != null && location.length() > 0) {
        if (location.startsWith("file://"))
          location = BooleanUtils.fileUrlToPath(location); 
      } else {
        try {
          location = (new File(getDefaultLocation())).getParent();
        } catch (Exception exception) {}
      } 
      return location;
    } 
    return null;
  }
  
  @Override
  public boolean getBooleanProperty(String propertyName, boolean defaultValue) {
    try {
      return BooleanUtils.parseBoolean(getStringProperty(propertyName), defaultValue);
    } catch (CacheException exception) {
      return defaultValue;
    } 
  }
  
  @Override
  public int getIntProperty(String propertyName, int defaultValue) {
    try {
      return BooleanUtils.parseInt(getStringProperty(propertyName), defaultValue);
    } catch (CacheException exception) {
      return defaultValue;
    } 
  }
  
  public void setMetadataFlag(boolean enabled) {
    this.metadataCacheEnabled = enabled;
  }
  
  public boolean isMetadataFlagSet() {
    return this.metadataCacheEnabled;
  }
  
  public void setLogSettings(LogSettings logSettings) {
    this.logSettings = logSettings;
  }
  
  public void setLogSink(LogSink logSink) {
    this.logSink = logSink;
    if (this.logger instanceof FileLogger) {
      ((FileLogger)this.logger).setSink(logSink);
    } else {
      configureLogging();
    } 
  }
  
  @Override
  public void logMessage(String message, int level, String category, String module) {
    try {
      LogWriter logWriter = getLogger();
      if (logWriter != null)
        logWriter.log(level, "", "[{0}|Q-Id]\t[{2}|{3}] {1}", new String[] { this.connectionId, message, category, module }, category, module); 
    } catch (Exception exception) {}
  }
  
  @Override
  public void logWarning(String message, int level) {
    try {
      LogWriter logWriter = getLogger();
      if (logWriter != null)
        logWriter.log(level, "", "[{0}|Q-Id]\t[MDUL|SbMDUL] {1}", new String[] { this.connectionId, message }); 
    } catch (Exception exception) {}
  }
  
  @Override
  public void logError(Exception error, int level) {
    try {
      LogWriter logWriter = getLogger();
      if (logWriter != null)
        logWriter.log(level, "", error); 
    } catch (Exception exception) {}
  }
  
  /**
   * This method and the transaction methods below share one pattern. They act on the primary data
   * access and wrap any exception as a ConnectionException, including the one raised when that
   * access could not be created and is null.
   */
  public boolean isReadOnlyFlag() throws CacheException {
    Session2 dataAccess = getPrimaryDataAccess();
    try {
      return dataAccess.isReadOnly();
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  public void setAutoCommit(boolean autoCommit) throws CacheException {
    Session2 dataAccess = getPrimaryDataAccess();
    try {
      dataAccess.setAutoCommit(autoCommit);
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  public void commitTransaction() throws CacheException {
    Session2 dataAccess = getPrimaryDataAccess();
    try {
      dataAccess.commit();
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  public void rollbackTransaction() throws CacheException {
    Session2 dataAccess = getPrimaryDataAccess();
    try {
      dataAccess.rollback();
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  public void beginTransaction() throws CacheException {
    Session2 dataAccess = getPrimaryDataAccess();
    try {
      dataAccess.begin();
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  public void setTimeoutValue(int timeout) throws CacheException {
    Session2 dataAccess = getPrimaryDataAccess();
    try {
      dataAccess.setTimeout(timeout);
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  public DriverProperties getDriverProperties() {
    return this.driverProperties;
  }
  
  public Dialect getDialectOrDefault() {
    // Outside a connection a new dialect is built on each call, so successive calls return
    // different instances.
    if (this.connected)
      return this.dialect; 
    return createDialect();
  }
  
  /**
   * Creation errors are only logged, and null is returned.
   */
  @Override
  public Session2 getPrimaryDataAccess() {
    if (this.primaryDataAccess == null)
      try {
        this.primaryDataAccess = createPrimaryDataAccess();
      } catch (Exception exception) {
        logMessage(BooleanUtils.getErrorMessage(exception), 1, "INFO", "Connec");
      }  
    return this.primaryDataAccess;
  }
  
  public Session2 createPrimaryDataAccess() throws Exception {
    // supportenhancedsql (default false) picks the SQL support level passed to createDataAccess.
    SqlSupportLevel supportLevel;
    if (getBooleanProperty("supportenhancedsql", false)) {
      supportLevel = SqlSupportLevel.ENHANCED;
    } else {
      supportLevel = SqlSupportLevel.STANDARD;
    } 
    return createDataAccess(supportLevel);
  }
  
  @Override
  public Session2 getMetadataDataAccess() {
    Session2 dataAccess = getPrimaryDataAccess();
    if (!this.driverProperties.isDirectMode() && !BooleanUtils.isNullOrEmpty(getUserDefinedViews())) {
      dataAccess = new UserDefinedViewsDataAccess(this, dataAccess);
      ((UserDefinedViewsDataAccess)dataAccess).setDefinitions(ViewDefinitions.load(this, getUserDefinedViews()));
    } 
    return dataAccess;
  }
  
  public Session2 createDataAccess(SqlSupportLevel supportLevel) throws Exception {
    // With a configured class, the first public one-argument constructor met whose parameter type
    // is Frame, or directly implements Frame or Session, receives this connection. Only interfaces
    // declared by that type itself are checked, and Class.getConstructors returns constructors in
    // no particular order. With no match, the no-argument constructor is used. Without a class,
    // ProviderDefaults builds the data access.
    Class dataAccessClass = getDriverProperties().getDataAccessClass();
    if (dataAccessClass != null) {
      Constructor[] constructors = dataAccessClass.getConstructors();
      for (Constructor constructor : constructors) {
        Class[] parameterTypes = constructor.getParameterTypes();
        if (parameterTypes.length == 1) {
          if (parameterTypes[0] == Frame.class)
            return (Session2)constructor.newInstance(new Object[] { this }); 
          for (Class parameterInterface : parameterTypes[0].getInterfaces()) {
            if (parameterInterface == Frame.class)
              return (Session2)constructor.newInstance(new Object[] { this }); 
            if (parameterInterface == Session.class)
              return (Session2)constructor.newInstance(new Object[] { this }); 
          } 
        } 
      } 
      return (Session2)dataAccessClass.newInstance();
    } 
    return ProviderDefaults.createDataAccess(this, supportLevel);
  }
  
  public String getConnectionId() {
    return this.connectionId;
  }
  
  public FunctionRegistry createFunctionContext() {
    // Returns a new registry linked to this connection's registry.
    return new FunctionRegistry(this, this.functionRegistry);
  }
  
  @Override
  public FunctionResolver resolveFunctionFor(TableInfo statement) {
    if (statement == null)
      return this.functionRegistry; 
    return this.functionRegistry.forStatement(statement);
  }
  
  public QueryProcessor getQueryProcessor() {
    if (this.queryProcessor == null)
      this.queryProcessor = new DefaultQueryProcessor(this); 
    return this.queryProcessor;
  }
  
  public TableTypeProvider getTableTypeProvider() {
    // A provider from the extensions wins; otherwise a DefaultTableTypeProvider is created. The
    // result is kept for the object's lifetime, because resetState does not clear it.
    if (this.tableTypeProvider == null) {
      this.tableTypeProvider = (TableTypeProvider)getExtension(TableTypeProvider.class);
      if (this.tableTypeProvider == null)
        this.tableTypeProvider = new DefaultTableTypeProvider(); 
    } 
    return this.tableTypeProvider;
  }
  
  @Override
  public LogWriter getLogger() {
    // Builds a SettingsLogger only when no logger exists and logSettings has been given. Its level
    // comes from getLogLevel, which reads Verbosity with a default of 1.
    if (this.logger == null && this.logSettings != null)
      this.logger = new SettingsLogger(this.logSettings, getLogLevel()); 
    return this.logger;
  }
  
  public void setLogger(LogWriter logger) {
    this.logger = logger;
  }
  
  @Override
  public CultureSettings getDataTypeExtension() {
    // Built once from the client locale stored in driverProperties at open, and cleared by
    // resetState. getFunctionExtension below does the same with the culture locale.
    if (this.schemaSettings == null) {
      this.schemaSettings = CultureSettings.forClient(this);
      this.schemaSettings.setLocale(this.driverProperties.getClientLocale());
    } 
    return this.schemaSettings;
  }
  
  @Override
  public CultureSettings getFunctionExtension() {
    if (this.catalogSettings == null) {
      this.catalogSettings = CultureSettings.forCulture(this);
      this.catalogSettings.setLocale(this.driverProperties.getCultureLocale());
    } 
    return this.catalogSettings;
  }
  
  public ProfileSettings getProfile() {
    return this.profileSettings;
  }
  
  @Override
  public void setTransactionCallback(TransactionCallback callback) {
    this.functionRegistry.addCallback(callback);
  }
  
  @Override
  public QueryEvaluator getQueryEvaluation() throws Exception {
    Class evaluatorClass = (Class)getPropertyValue(SettingKey.QueryEvaluation);
    QueryEvaluator evaluator = (evaluatorClass == null) ? null : (QueryEvaluator)evaluatorClass.newInstance();
    if (evaluator == null)
      if (ProviderDefaults.INSTANCE.getBoolean(SettingKey.NewGeneralEvaluation, false)) {
        evaluator = new GeneralQueryEvaluator();
      } else {
        evaluator = new DefaultQueryEvaluator();
      }  
    evaluator.init(this);
    return evaluator;
  }
  
  private PseudoTableProvider createPseudoTableProvider() throws Exception {
    // Returns null when the PseudoTableProvider setting names no class; otherwise a new,
    // initialized instance on each call.
    Class providerClass = (Class)getPropertyValue(SettingKey.PseudoTableProvider);
    PseudoTableProvider provider = (providerClass == null) ? null : (PseudoTableProvider)providerClass.newInstance();
    if (providerClass != null)
      provider.init(this); 
    return provider;
  }
  
  public TableTypeExtension getTableTypeExtension() {
    return this.tableTypeExtension;
  }
  
  public void setTableTypeExtension(TableTypeExtension tableTypeExtension) {
    this.tableTypeExtension = tableTypeExtension;
  }
  
  public String getUserDefinedCatalog() {
    return this.userDefinedCatalog;
  }
  
  public void setUserDefinedCatalog(String catalog) {
    this.userDefinedCatalog = catalog;
  }
  
  public String getUserDefinedSchema() {
    return this.userDefinedSchema;
  }
  
  public void setUserDefinedSchema(String schema) {
    this.userDefinedSchema = schema;
  }
  
  public void setCatalogFilter(CatalogFilter catalogFilter) {
    this.catalogFilter = catalogFilter;
  }
  
  public CatalogFilter getCatalogFilter() {
    return this.catalogFilter;
  }
  
  public KeyValueStore getMetadataFilterHandler() {
    // Created lazily with the logger current at first use. getPseudoTableSettings returns the same
    // object, and resetState closes it when it exists.
    if (this.metadataFilterHandler == null)
      this.metadataFilterHandler = new DefaultKeyValueStore(getLogger()); 
    return this.metadataFilterHandler;
  }
  
  public KeyValueStore getPseudoTableSettings() {
    return getMetadataFilterHandler();
  }
  
  public void setMetadataFilterHandler(KeyValueStore metadataFilterHandler) {
    this.metadataFilterHandler = metadataFilterHandler;
  }
  
  @Override
  public SourceFormats getSourceFormats() {
    if (this.sourceFormats == null) {
      String datetimeFormat = getStringValue(SettingKey.SourceDatetimeStringFormat, DateFormats.DEFAULT.pattern);
      String dateFormat = getStringValue(SettingKey.SourceDateStringFormat, (String)null);
      String timeFormat = getStringValue(SettingKey.SourceTimeStringFormat, (String)null);
      this.sourceFormats = new SourceFormats(datetimeFormat, dateFormat, timeFormat);
    } 
    return this.sourceFormats;
  }
  
  @Override
  public EvaluationContext getPseudoTableProvider() {
    if (this.functionEvaluator == null)
      this.functionEvaluator = new FunctionEvaluator(this, null, null, null); 
    return this.functionEvaluator;
  }
  
  @Override
  public TypeResolver getCaseSensitivity() {
    return TypeResolvers.DEFAULT;
  }
  
  MetadataSettings getMetadataSettings() {
    this.metadataSettings.load(this);
    return this.metadataSettings;
  }
  
  @Override
  public ConnectionSettings getConnectionSettings() {
    return this.connectionSettings;
  }
  
  IdentifierFormat getMetadataSettingsAccess() {
    // Clones the default format once. A quote pattern is set only when both quote settings exist;
    // for example, an open quote "[" and a close quote "]" give the pattern "[%s]".
    if (this.identifierQuoting == null) {
      this.identifierQuoting = IdentifierFormat.DEFAULT.clone();
      String openQuote = getStringValue(SettingKey.IdentifierOpenQuote, (String)null);
      String closeQuote = getStringValue(SettingKey.IdentifierCloseQuote, (String)null);
      if (openQuote != null && closeQuote != null)
        this.identifierQuoting.setQuotePattern(openQuote + "%s" + closeQuote); 
    } 
    return this.identifierQuoting;
  }
  
  int getTimeoutSeconds() {
    // Returns 15 when TimeoutParser.parse throws.
    int timeoutSeconds = 15;
    try {
      timeoutSeconds = TimeoutParser.parse(getStringProperty("Timeout"));
    } catch (Exception exception) {}
    return timeoutSeconds;
  }
  
  public String getLocation() {
    // An empty Location gives "". A remote path is returned unchanged, and a file URL is converted
    // to a local path. Anything else is normalized, and a null normalization result becomes "".
    String location = getStringProperty("Location");
    if (BooleanUtils.isNullOrEmpty(location))
      return ""; 
    if (BooleanUtils.isRemotePath(location))
      return location; 
    String path = location;
    if (BooleanUtils.equalsIgnoreCase("file", BooleanUtils.getScheme(path)))
      path = BooleanUtils.fileUrlToPath(path); 
    String normalizedPath = BooleanUtils.normalizePath(path);
    return (normalizedPath == null) ? "" : normalizedPath;
  }
  
  public String getUserDefinedViews() {
    // An explicit UserDefinedViews property wins. Otherwise the path of UserDefinedViews.json
    // inside the location is used, whether or not that file exists. With no location the result is
    // null.
    if (this.userDefinedViewsPath == null) {
      this.userDefinedViewsPath = getStringProperty("UserDefinedViews");
      if (BooleanUtils.isNullOrEmpty(this.userDefinedViewsPath)) {
        String location = getLocation();
        if (BooleanUtils.isNullOrEmpty(location)) {
          this.userDefinedViewsPath = null;
        } else {
          this.userDefinedViewsPath = BooleanUtils.combinePath(location, "UserDefinedViews.json");
        } 
      } 
    } 
    return this.userDefinedViewsPath;
  }
  
  public boolean isQueryPassthrough() {
    // This getter and the next two share one pattern. They load metadataSettings and fall back to
    // false, 1 and false respectively when the property is unset or cannot be parsed.
    this.metadataSettings.load(this);
    if (this.metadataSettings.queryPassthrough != null)
      return this.metadataSettings.queryPassthrough.booleanValue(); 
    return false;
  }
  
  public int getLogLevel() {
    this.metadataSettings.load(this);
    if (this.metadataSettings.verbosity != null)
      return this.metadataSettings.verbosity.intValue(); 
    return 1;
  }
  
  public boolean isOffline() {
    this.metadataSettings.load(this);
    if (this.metadataSettings.offline != null)
      return this.metadataSettings.offline.booleanValue(); 
    return false;
  }
  
  @Override
  public TransactionSupport getTransactionSupport() {
    return new TransactionSupport(this);
  }
  
  @Override
  public Object getExtension(Class type) {
    if (type == DataTypeExtension.class)
      return this.extensions.dataTypeExtension; 
    if (type == ProviderOptions.class)
      return this.extensions.providerOptions; 
    if (type == FunctionResolver.class)
      return this.extensions.functionResolver; 
    if (type == BulkInfoColumns.class)
      return this.extensions.bulkInfoColumns; 
    if (type == TableTypeProvider.class)
      return this.extensions.tableTypeProvider; 
    return null;
  }
  
  @Override
  public void clearMetadataCache() throws Exception {
    if (getBooleanProperty("cachemetadata", false)) {
      if (getBooleanProperty("UseNewMetadataCache", true)) {
        MetadataCache cache = getMetadataCache();
        if (cache != null)
          cache.clear(); 
      } else {
        for (Session2 dataAccess = createMetadataDataAccess(); dataAccess != null; dataAccess = dataAccess.getDelegate()) {
          if (dataAccess instanceof LegacyMetadataCacheDataAccess) {
            ((LegacyMetadataCacheDataAccess)dataAccess).clear();
            continue;
          } 
          if (dataAccess instanceof CachingDataAccess)
            ((CachingDataAccess)dataAccess).clear(); 
        } 
      } 
    } else {
      MetadataCache cache = getMetadataCache();
      if (cache != null)
        cache.clear(); 
    } 
  }
  
  @Override
  public void refreshMetadataColumnsInternal(String catalog, String schema, String table) throws Exception {
    String effectiveCatalog = BooleanUtils.isNullOrEmpty(catalog) ? getCatalog() : catalog;
    String effectiveSchema = BooleanUtils.isNullOrEmpty(schema) ? getSchema() : schema;
    if (getBooleanProperty("cachemetadata", false)) {
      if (getBooleanProperty("UseNewMetadataCache", true)) {
        MetadataCache cache = getMetadataCache();
        if (cache != null)
          cache.invalidate(new ProviderInfo(effectiveCatalog, effectiveSchema, table)); 
      } else {
        Session2 dataAccess = createMetadataDataAccess();
        while (dataAccess != null) {
          if (dataAccess instanceof LegacyMetadataCacheDataAccess) {
            ((LegacyMetadataCacheDataAccess)dataAccess).invalidate(MetadataKind.Columns, effectiveCatalog, effectiveSchema, table);
            ((LegacyMetadataCacheDataAccess)dataAccess).invalidate(MetadataKind.Indexes, effectiveCatalog, effectiveSchema, table);
          } else if (dataAccess instanceof CachingDataAccess) {
            ((CachingDataAccess)dataAccess).invalidate("sys_tablecolumns", effectiveCatalog, effectiveSchema, table);
            ((CachingDataAccess)dataAccess).invalidate("sys_indexes", effectiveCatalog, effectiveSchema, table);
          } 
          try {
            dataAccess = dataAccess.getDelegate();
          } catch (Exception exception) {
            dataAccess = null;
          } 
        } 
      } 
    } else {
      MetadataCache cache = getMetadataCache();
      if (cache != null)
        cache.invalidate(new ProviderInfo(effectiveCatalog, effectiveSchema, table)); 
    } 
  }
  
  public MetadataCache getMetadataCache() throws Exception {
    // Returns the cache of the first MetadataCacheDataAccess along the chain, or null when there
    // is none. The chain is built first if needed.
    for (Session2 dataAccess = createMetadataDataAccess(); dataAccess != null; dataAccess = dataAccess.getDelegate()) {
      if (dataAccess instanceof MetadataCacheDataAccess)
        return ((MetadataCacheDataAccess)dataAccess).getMetadataCache(); 
    } 
    return null;
  }
  
  public DataTypeExtension getExtensionDataTypes() {
    return this.extensions.dataTypeExtension;
  }
  
  public ProviderOptions getProviderOptions() {
    return this.extensions.providerOptions;
  }
  
  public FunctionResolver getFunctionResolver() {
    return this.extensions.functionResolver;
  }
  
  public BulkInfoColumns getBulkInfoColumns() {
    return this.extensions.bulkInfoColumns;
  }
  
  public Capabilities getCustomCapabilities() {
    return this.extensions.capabilities;
  }
  
  String resolveLocationCatalog() {
    // With multiple schemas, the location itself is the catalog path. Otherwise a current schema
    // other than the fixed default is appended to the location as a sub-path, for example /data
    // plus Sales, while the default schema keeps the plain location.
    if (isBooleanPropertySet(SettingKey.SupportsMultipleSchemas))
      return getLocation(); 
    String schema = getSchema();
    if (schema != null && !schema.equalsIgnoreCase("JIRA"))
      return BooleanUtils.appendPath(getLocation(), schema, false); 
    return getLocation();
  }
  
  String resolveSchemaName() {
    // Returns "" unless AllowMultipleSchemas is set. The schema property wins. Otherwise the
    // profile property is used, and a profile ending in .apip is reduced to its file name with
    // ".apip" removed. If that reduction throws, the whole profile value is used.
    if (!isBooleanPropertySet(SettingKey.AllowMultipleSchemas))
      return ""; 
    String schema = getStringProperty("schema");
    if (schema == null || schema.length() <= 0) {
      String profile = getStringProperty("profile");
      if (BooleanUtils.endsWith(profile, ".apip", true)) {
        try {
          schema = BooleanUtils.replace(BooleanUtils.getFileName(profile), ".apip", "");
        } catch (Exception exception) {
          schema = profile;
        } 
      } else {
        schema = profile;
      } 
    } 
    return schema;
  }
  
  String getLogFile() {
    // Returns "" when Logfile is unset. MetadataSettings has already joined a relative name to the
    // location. getLogModules below follows the same rule.
    this.metadataSettings.load(this);
    if (this.metadataSettings.logFile != null)
      return this.metadataSettings.logFile; 
    return "";
  }
  
  public String getLogModules() {
    this.metadataSettings.load(this);
    if (this.metadataSettings.logModules != null)
      return this.metadataSettings.logModules; 
    return "";
  }
  
  boolean isUpperCaseIdentifiers() {
    return getBooleanProperty("UpperCaseIdentifiers", false);
  }
  
  void loadOtherSettings() throws Exception {
    // Embedded settings are applied in a fixed order, other, then applicationsettings, then
    // profilesettings, so a key in a later group overwrites the same key from an earlier one.
    if (this.properties.containsKey("other"))
      applySettings((String)this.properties.get("other")); 
    if (this.properties.containsKey("applicationsettings"))
      applySettings((String)this.properties.get("applicationsettings")); 
    if (this.properties.containsKey("profilesettings"))
      applySettings((String)this.properties.get("profilesettings")); 
  }
  
  void applySettings(String settings) throws Exception {
    // Each parsed pair goes through setProperty, so whitespace stripping, the user and password
    // aliases and the catalog/schema property mapping all apply.
    Hashtable parsedSettings = SettingsParser.parse(settings);
    Enumeration names = parsedSettings.keys();
    while (names.hasMoreElements()) {
      String propertyName = (String)names.nextElement();
      setProperty(propertyName, (String)parsedSettings.get(propertyName));
    } 
  }
  
  String getInstanceId() {
    return this.instanceId;
  }
  
  @Override
  public String getConnectionStringMasked() {
    ConnectionStringBuilder connectionStringBuilder = new ConnectionStringBuilder(this);
    connectionStringBuilder.setFlags(8193);
    return connectionStringBuilder.build();
  }
  
  /**
   * HideConnectionStringInLog replaces the whole string. The base flags 8449 are 0x2000 | 0x100 |
   * 0x1: sort keys, skip private underscore names and skip non-string values.
   */
  public String getMaskedConnectionString() {
    if (getBooleanProperty("HideConnectionStringInLog", false))
      return "***connection string masked***"; 
    ConnectionStringBuilder connectionStringBuilder = new ConnectionStringBuilder(this);
    boolean maskSensitive = getBooleanProperty("MaskSensitiveConnectionProperties", true);
    int flags = 8449;
    // Masking, on by default, adds 0x10 and 0x20 to mask cache-key and sensitive values, and 0x400
    // and 0x1000 to drop token and hidden properties, giving 13617.
    if (maskSensitive)
      flags |= 0x20 | 0x10 | 0x400 | 0x1000; 
    connectionStringBuilder.setFlags(flags);
    return connectionStringBuilder.build();
  }
  
  public String getOAuthConnectionString() {
    // Flags 2817 are 0x800 | 0x200 | 0x100 | 0x1: keys sorted, with private, cache-excluded and
    // logging properties skipped.
    ConnectionStringBuilder connectionStringBuilder = new ConnectionStringBuilder(this);
    connectionStringBuilder.setFlags(2817);
    // With initiateoauth set to OFF, the names from getNoProperties are registered as items, and
    // build() writes them whenever it meets them, whatever the skip bits say.
    if (BooleanUtils.equalsIgnoreCase("OFF", getStringProperty("initiateoauth"))) {
      String[] names = JiraDriverConfig.getNoProperties();
      for (int b = 0; b < names.length; b++) {
        connectionStringBuilder.addItem(names[b]);
      } 
    } 
    return connectionStringBuilder.build();
  }
  
  public String getDefaultLocation() throws CacheException {
    return this.connectionSettings.getDefaultLocation();
  }
  
  TableList fetchTableEntries(String catalog, String schema, String table, String[] types, TableQueryOptions options) throws CacheException {
    try {
      TableList tableList = new TableList();
      tableList.addAll(fetchTableTypeList2(catalog, schema, table, types, options));
      return tableList;
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  /**
   * Tables first, then views, unsorted; hidden entries follow includeHidden.
   */
  public TableList getTablesAndViews(String catalog, String schema, String table, boolean includeHidden) throws CacheException {
    TableQueryOptions options = new TableQueryOptions();
    options.expandCatalogSchemas = getBooleanValue(SettingKey.ExpandCatalogSchemas, true);
    options.includeHidden = includeHidden;
    options.sort = false;
    try {
      TableList tableList = new TableList();
      tableList.addAll(fetchTables(catalog, schema, table, options));
      tableList.addAll(fetchViews(catalog, schema, table, options));
      return tableList;
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  /**
   * A null type list means tables only. Otherwise only the names TABLE and VIEW matter, so
   * {"VIEW"} returns views only. The fetch itself uses the provider's own table or view type
   * lists, not the names passed in.
   */
  TableList fetchTableTypeList(String catalog, String schema, String table, String[] types, TableQueryOptions options) throws CacheException {
    boolean includeTables;
    boolean includeViews;
    if (types != null) {
      includeTables = (BooleanUtils.indexOf(types, "TABLE") > -1);
      includeViews = (BooleanUtils.indexOf(types, "VIEW") > -1);
    } else {
      includeTables = true;
      includeViews = false;
    } 
    try {
      TableList tableList = new TableList();
      if (includeTables)
        tableList.addAll(fetchTables(catalog, schema, table, options)); 
      if (includeViews)
        tableList.addAll(fetchViews(catalog, schema, table, options)); 
      return tableList;
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  @Override
  public Object getPropertyValue(SettingKey key) {
    ProviderOptions providerOptions = this.extensions.providerOptions;
    if (providerOptions != null)
      return providerOptions.getOption(key); 
    return ProviderDefaults.INSTANCE.getValue(key);
  }
  
  public String getStringValueOrEmpty(SettingKey key) {
    return getStringValue(key, "");
  }
  
  @Override
  public String getStringValue(SettingKey key, String defaultValue) {
    Object value = getPropertyValue(key);
    if (value instanceof String)
      return (String)value; 
    if (value instanceof String[])
      return BooleanUtils.join(",", (String[])value, true); 
    return defaultValue;
  }
  
  public String[] getStringArrayValue(SettingKey key) {
    return getStringArrayValueOr(key, new String[0]);
  }
  
  @Override
  public String[] getStringArrayValueOr(SettingKey key, String[] defaultValue) {
    // Only a String[] counts, and a single string returns the default. getStringArrayValue passes
    // an empty array, so it never returns null.
    Object value = getPropertyValue(key);
    if (value instanceof String[])
      return (String[])value; 
    return defaultValue;
  }
  
  public boolean isBooleanPropertySet(SettingKey key) {
    return getBooleanValue(key, false);
  }
  
  @Override
  public boolean getBooleanValue(SettingKey key, boolean defaultValue) {
    Object value = getPropertyValue(key);
    if (value instanceof Boolean)
      return ((Boolean)value).booleanValue(); 
    return defaultValue;
  }
  
  public int getIntPropertyOrDefault(SettingKey key) {
    return getIntValue(key, -1);
  }
  
  @Override
  public int getIntValue(SettingKey key, int defaultValue) {
    Object value = getPropertyValue(key);
    if (value instanceof Integer)
      return ((Integer)value).intValue(); 
    return defaultValue;
  }
  
  @Override
  public Object getRawValue(SettingKey key) {
    return getPropertyValue(key);
  }
  
  public Object getValueOrDefault(SettingKey key, Object defaultValue) {
    Object value = getPropertyValue(key);
    if (value == null)
      return defaultValue; 
    return value;
  }
  
  public Hashtable<String, String> getProfileSettings() throws Exception {
    if (this.profileSettings != null)
      return this.profileSettings.getSettings(); 
    return null;
  }
  
  public List<String> getProfileNames() throws Exception {
    if (this.profileSettings != null)
      return this.profileSettings.getNames(); 
    return null;
  }
  
  public String getProfileString(boolean mask) throws Exception {
    if (this.profileSettings != null)
      return this.profileSettings.toProfileString(mask); 
    return null;
  }
  
  @Override
  public boolean isSupportedFeature(String feature) {
    if (connectionPropertyNames == null)
      synchronized (propertyNamesLock) {
        if (connectionPropertyNames == null) {
          HashMap<String, Boolean> featureMap = new HashMap<String, Boolean>();
          String[] featureNames = BooleanUtils.splitList(JiraDriverConfig.getSupportedFeatures(), true, ",", true);
          if (featureNames != null) {
            String[] featureArray = featureNames;
            for (String featureName : featureArray)
              featureMap.put(featureName, Boolean.valueOf(true)); 
          } 
          connectionPropertyNames = featureMap;
        } 
      }  
    return connectionPropertyNames.containsKey(feature);
  }
  
  @Override
  public CoreJiraConnection getSelf() {
    return this;
  }
  
  public OperationExecutor createOperation(TableInfo statement) throws CacheException {
    // A readonly connection refuses all write operations. BatchOperationMode General forces
    // GeneralExecutor. Otherwise a BulkExecutor is chosen when the bulk operation for the
    // statement's kind is among getOperationFlags, and a RowExecutor when it is not. For example,
    // an InsertStatement with {"BULK_INSERT"} gets a BulkExecutor, while an UpdateStatement with
    // the same flags gets a RowExecutor.
    OperationExecutor executor;
    if (getBooleanProperty("readonly", false))
      throw ErrorFactory.create("ExecuteException", "The read-only data source supports only SELECT queries.", new Object[0]); 
    if (BooleanUtils.equalsIgnoreCase("General", getStringValueOrEmpty(SettingKey.BatchOperationMode))) {
      executor = new GeneralExecutor(this);
    } else {
      String[] operations = getOperationFlags(statement);
      int useBulk = 0;
      if (operations != null && operations.length > 0) {
        if (statement instanceof InsertStatement) {
          if (BooleanUtils.contains(operations, "BULK_INSERT"))
            useBulk = 1; 
        } else if (statement instanceof UpdateStatement) {
          if (BooleanUtils.contains(operations, "BULK_UPDATE"))
            useBulk = 1; 
        } else if (statement instanceof DeleteStatement) {
          if (BooleanUtils.contains(operations, "BULK_DELETE"))
            useBulk = 1; 
        } else if (statement instanceof UpsertStatement && BooleanUtils.contains(operations, "BULK_UPSERT")) {
          useBulk = 1;
        } 
      } 
      if (useBulk != 0) {
        executor = new BulkExecutor(this);
      } else {
        executor = new RowExecutor(this);
      } 
    } 
    // Configurable executors receive the handlers for slots 1 and 2, built by ExecutorHandlers for
    // this connection.
    if (executor instanceof ConfigurableExecutor) {
      ((ConfigurableExecutor)executor).setHandler(1, ExecutorHandlers.create(this, 1));
      ((ConfigurableExecutor)executor).setHandler(2, ExecutorHandlers.create(this, 2));
    } 
    return executor;
  }
  
  public String[] getOperationFlags(TableInfo statement) {
    // With a Capabilities extension, the operations are looked up per table, and null is returned
    // when the statement or its table is missing. A blank catalog or schema is filled from the
    // property named by CatalogProperty or SchemaProperty. Without the extension, the list comes
    // from the bulkinsert, bulkupdate, bulkdelete and bulkupsert feature names.
    String[] operations = null;
    Capabilities capabilities = getCustomCapabilities();
    if (capabilities != null) {
      if (statement != null && statement.getTable() != null) {
        ProviderInfo table = statement.getTable();
        String catalog = table.getCatalog();
        if (BooleanUtils.isNullOrEmpty(catalog)) {
          String propertyName = getStringValue(SettingKey.CatalogProperty, (String)null);
          if (!BooleanUtils.isNullOrEmpty(propertyName))
            catalog = getStringProperty(propertyName); 
        } 
        String schema = table.getSchema();
        if (BooleanUtils.isNullOrEmpty(schema)) {
          String propertyName = getStringValue(SettingKey.SchemaProperty, (String)null);
          if (!BooleanUtils.isNullOrEmpty(propertyName))
            schema = getStringProperty(propertyName); 
        } 
        operations = capabilities.getOperations(catalog, schema, table.getTableName());
      } 
    } else {
      ArrayList<String> operationList = new ArrayList<String>();
      if (isSupportedFeature("bulkinsert"))
        operationList.add("BULK_INSERT"); 
      if (isSupportedFeature("bulkupdate"))
        operationList.add("BULK_UPDATE"); 
      if (isSupportedFeature("bulkdelete"))
        operationList.add("BULK_DELETE"); 
      if (isSupportedFeature("bulkupsert"))
        operationList.add("BULK_UPSERT"); 
      operations = operationList.toArray(new String[operationList.size()]);
    } 
    return operations;
  }
  
  @Override
  public int getProviderFlags() {
    return this.providerPermissions;
  }
  
  public boolean hasProviderFlag(int mask) {
    // With the default mask of -1, any non-zero mask passes; a zero mask never passes.
    return ((this.providerPermissions & mask) != 0);
  }
  
  public void checkPermission(String permissions, String operation) throws CacheException {
    // A null list passes. Each comma-separated name is turned into a mask, and each must share a
    // bit with providerPermissions, otherwise a CheckConstraint error names the operation.
    if (permissions != null) {
      String[] permissionNames = BooleanUtils.split(permissions, ",");
      for (String permissionName : permissionNames) {
        if (!hasProviderFlag(SettingsParser.parsePermission(permissionName, -1)))
          throw ErrorFactory.create("CheckConstraint", "The provider does not allow the \"{0}\" operation.", new Object[] { operation }); 
      } 
    } 
  }
  
  String getReservedKeywords() {
    // A fixed keyword list. In passthrough mode it is replaced by the SQLKeywords default when
    // that setting is present.
    String keywords = "ALTER, AND, ANY, ASC, AUTO_INCREMENT, AUTOINCREMENT, BETWEEN, BY, CACHE, CALL, CASE, CHECKCACHE, CREATE, COLLATE, COMMIT, CONSTRAINT, CROSS, CURRENT, CURRENT_DATE, CURRENT_TIMESTAMP, CURRENT_TIME, DEFAULT, DELETE, DESC, DISTINCT, DROP, EACH, ELSE, END, EXCEPT, EXISTS, FIRST, FOLLOWING, FROM, FALSE, GETDELETED, GROUP, HAVING, IF, INNER, INSERT, INTERSECT, IS, IN, INNER, INTERSECT, INTERVAL, INTO, JOIN, KILL, LAST, LIMIT, LIKE, LOADMEMORYQUERY, MERGE, METAQUERY, MINUS, NOT, NATURAL, NULL, NULLS, ON, OFFSET, OR, ORDER, OUTER, OUTPUT, OVER, PARTITION, PRECEDING, PRIMARY, RANGE, REPLICATE, RESET, ROWS, SELECT, SOME, THEN, TRUE, UNBOUNDED, UNION, UNIQUE, UPSERT, VALUES, WHEN, WHERE, WITH";
    if (isQueryPassthrough())
      keywords = ProviderDefaults.INSTANCE.getString(SettingKey.SQLKeywords, keywords); 
    return keywords;
  }
  
  Variable getApiColumns() throws Exception {
    // Loaded only when ShowAPICallColumn is on and nothing is cached yet. When the script is
    // missing or returns no rows, the field stays null and the load is retried on the next call.
    if (getBooleanProperty("ShowAPICallColumn", false) && this.apiColumns == null) {
      ScriptRunner scriptRunner = new ScriptRunner(this, null);
      Script script = scriptRunner.loadScript("sys_extensionColumns.rsd");
      if (script != null) {
        List rows = scriptRunner.run(script);
        if (rows.size() > 0)
          this.apiColumns = MetadataUtils.toColumns(rows, this); 
      } 
    } 
    return this.apiColumns;
  }
  
  Variable fetchColumnsWithFlags(String catalog, String schema, String table, boolean includeHidden, boolean includeSystemColumns) throws CacheException {
    ColumnQueryOptions options = new ColumnQueryOptions();
    options.expandTables = false;
    options.includeHidden = includeHidden;
    options.includeSystemColumns = includeSystemColumns;
    try {
      return new Variable(fetchColumns(catalog, schema, table, options));
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  ProcedureList fetchProcedures(String catalog, String schema, String procedure, boolean includeHidden) throws CacheException {
    ProcedureQueryOptions options = new ProcedureQueryOptions();
    options.expandCatalogSchemas = false;
    options.includeHidden = includeHidden;
    options.sort = ProviderDefaults.INSTANCE.getBoolean(SettingKey.SortProcedures, true);
    try {
      return new ProcedureList(fetchProcedureList(catalog, schema, procedure, options));
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
  }
  
  ProcedureParameterList fetchProcedureParameters(String catalog, String schema, String procedure, boolean paramBoolean) throws Exception {
    // The boolean argument is not used. Parameters come from getProcedureParameters, so only the
    // direction-filtered set is returned, and failures are wrapped.
    ProcedureParameter[] parameters;
    try {
      parameters = getProcedureParameters(catalog, schema, procedure);
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
    return new ProcedureParameterList(parameters);
  }
  
  protected String getCacheCatalog() {
    // Empty values become null so that putSetting leaves the key out; getCacheSchema below does
    // the same.
    String catalog = getStringProperty("cachecatalog");
    return BooleanUtils.isNullOrEmpty(catalog) ? null : catalog;
  }
  
  protected String getCacheSchema() {
    String schema = getStringProperty("cacheschema");
    return BooleanUtils.isNullOrEmpty(schema) ? null : schema;
  }
  
  void resetState() throws Exception {
    // Tears down what open built. Closing comes first, in this order: metadata cache store,
    // connection settings, filter handler, the outermost metadata layer when it is a cache, the
    // cache connector and the profile. Then the registry entry, the properties and the cached
    // derived objects are cleared, so the next open starts from a clean state.
    getMetadataCacheStore().close();
    this.connectionSettings.close();
    if (this.metadataFilterHandler != null)
      this.metadataFilterHandler.close(); 
    if (this.metadataDataAccess instanceof MetadataCacheDataAccess) {
      ((MetadataCacheDataAccess)this.metadataDataAccess).close();
    } else if (this.metadataDataAccess instanceof LegacyMetadataCacheDataAccess) {
      ((LegacyMetadataCacheDataAccess)this.metadataDataAccess).close();
    } 
    if (this.cacheConnector != null)
      this.cacheConnector.close(); 
    if (this.profileSettings != null)
      this.profileSettings.close(); 
    ConnectionRegistry.clearConnection(this);
    // Every property is discarded, so a reopened connection needs its properties set again.
    this.properties = new Hashtable<String, Object>();
    this.connected = false;
    // The metadata data access is cleared here, so a reopened connection builds a fresh layered
    // metadata access.
    this.metadataDataAccess = null;
    this.primaryDataAccess = null;
    this.schemaSettings = null;
    this.catalogSettings = null;
    this.cacheConnector = null;
    this.providerPermissions = -1;
    this.queryProcessor = null;
    this.resolvedCatalog = null;
    this.resolvedSchema = null;
    this.userDefinedViewsPath = null;
    this.hiddenProperties = null;
    // Telemetry is reported only when the transaction support reports no active transaction.
    if (!getTransactionSupport().isActive()) {
      TelemetryClient telemetryClient = JiraDriverConfig.getTelemetry();
      if (telemetryClient != null)
        telemetryClient.report(this, 2); 
    } 
  }
  
  @Override
  public NativeConnection getNativeConnection() {
    return new DefaultNativeConnection();
  }
  
  void validateLocation() throws CacheException {
    // An http location is left untouched. When the location equals the product's default location
    // and does not exist yet, that directory is created; if creating it fails, Location becomes
    // "". The result is written back as the Location property.
    String location = getLocation();
    if (BooleanUtils.equalsIgnoreCase("http", BooleanUtils.getScheme(location)))
      return; 
    boolean isDefaultLocation = false;
    String defaultLocation = BooleanUtils.normalizePath(JiraDriverConfig.getProductInfo("DefaultLocation"));
    if (!BooleanUtils.isNullOrEmpty(location) && location.equals(defaultLocation))
      isDefaultLocation = true; 
    if (isDefaultLocation && !BooleanUtils.fileExists(location))
      try {
        BooleanUtils.createDirectory(defaultLocation);
      } catch (Exception exception) {
        location = "";
      }  
    setProperty("Location", location);
    String schemaPath = resolveLocationCatalog();
    // With AllowMultipleSchemas, the schema sub-path is used when it differs from the location.
    // Its parent directory is created only for the default location.
    boolean useSchemaPath = (isBooleanPropertySet(SettingKey.AllowMultipleSchemas) && !BooleanUtils.pathEquals(schemaPath, location)) ? true : false;
    if (!BooleanUtils.isNullOrEmpty(location)) {
      String parentPath = BooleanUtils.getParentPath(useSchemaPath ? schemaPath : location);
      if (!BooleanUtils.fileExists(parentPath) && isDefaultLocation)
        BooleanUtils.createDirectory(parentPath); 
    } 
  }
  
  void validateUserDefinedViews() throws CacheException {
    // A views file on disk and QueryPassthrough cannot both be in effect. The check requires the
    // file to exist, so a configured path whose file is absent passes.
    String viewsPath = getUserDefinedViews();
    if (viewsPath != null && BooleanUtils.fileExists(viewsPath) && isQueryPassthrough())
      throw ErrorFactory.create("UserDefinedViews", "QueryPassthrough cannot be set when the User Defined Views file exists: {0}", new Object[] { viewsPath }); 
  }
  
  private void openConnection() throws Exception {
    // Each step relies on earlier ones. Embedded settings come first so every later step sees
    // them. Locales are fixed before the location checks. The location is validated before the
    // views, because the views path defaults into it. Permissions load before logging because they
    // can forbid a log file. The catalog and schema are resolved last, because that needs the
    // metadata chain. connected is set only after every step succeeds.
    loadOtherSettings();
    // FIPS mode changes JVM-wide state: it sets a system property and registers a security
    // provider loaded by class name. That class must be on the class path, or open fails.
    if (getBooleanProperty("EnableFIPSMode", false)) {
      System.setProperty("org.bouncycastle.fips.approved_only", "true");
      Security.addProvider((Provider)Class.forName("org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider").getConstructor(new Class[0]).newInstance(new Object[0]));
      JiraDriverConfig.enableFipsCompliance();
    } 
    this.driverProperties.setClientLocale(getClientLocale());
    this.driverProperties.setCultureLocale(getCultureLocale());
    validateLocation();
    validateUserDefinedViews();
    loadRuntimeSettings();
    // Dynamic properties fill only keys still missing after runtime settings, so explicit values
    // always win over provider defaults.
    loadProviderDynamicProperties();
    // A factory set with setTokenStoreFactory takes its context from the TokenStoreContext
    // property, else from resolveExternalToken. Without a factory, the store map is built from
    // properties.
    if (tokenStoreFactory != null) {
      String context = getStringProperty("TokenStoreContext");
      if (BooleanUtils.isNullOrEmpty(context))
        context = resolveExternalToken(); 
      this.tokenStoreContext = tokenStoreFactory.create(context);
    } else {
      this.tokenStoreContext = buildTokenStoreContext();
    } 
    // Connection settings load after the token store context exists and before the dialect and
    // permissions.
    this.connectionSettings.load();
    this.dialect = createDialect();
    loadProviderPermissions();
    loadValueModes();
    // Logging is configured before the primary data access is created, so creation errors can
    // reach the log.
    configureLogging();
    connectPrimaryAccess();
    // Offline mode opens the cache as the schema source instead of contacting the source.
    // Otherwise the connect command runs unless TransportConnectOnOpen is false.
    if (isOffline())
      this.schemaSource = setRollbackFlag(false); 
    else if (getBooleanProperty("TransportConnectOnOpen", true))
      executeConnectCommand(); 
    // Uses getCatalogs and getSchemas, which build the metadata chain, so the primary data access
    // must exist by now.
    resolveCatalogAndSchema();
    applyCustomFunctionSetting();
    loadProfileSettings();
    this.connected = true;
  }
  
  public void setProperty(String propertyName, Object value) {
    // The key is lower-cased and stripped of whitespace, so "Auth Scheme" is stored as
    // "authscheme". A null value neither stores nor removes anything. Any key not starting with an
    // underscore resets metadataSettings, so cached values are parsed again.
    String key = BooleanUtils.replaceAll(BooleanUtils.toLowerKey(propertyName), "\\s+", "");
    if (value != null) {
      String catalogProperty = getStringValueOrEmpty(SettingKey.CatalogProperty);
      String schemaProperty = getStringValueOrEmpty(SettingKey.SchemaProperty);
      // If the key equals the provider's CatalogProperty or SchemaProperty name, the value is also
      // stored under "catalog" or "schema", which the rest of the class reads.
      if (!BooleanUtils.isNullOrEmpty(catalogProperty) && BooleanUtils.equalsIgnoreCase(key, catalogProperty)) {
        this.properties.put("catalog", value);
      } else if (!BooleanUtils.isNullOrEmpty(schemaProperty) && BooleanUtils.equalsIgnoreCase(key, schemaProperty)) {
        this.properties.put("schema", value);
      } 
      // The user and password aliases are matched on the raw name with equals, so the match is
      // case-sensitive, and empty strings are ignored. The value is stored under the canonical
      // name and under the raw name. Other names, including "User", take the generic path.
      if (propertyName.equals("uid") || propertyName.equals("user")) {
        if (!"".equals(value)) {
          this.properties.put("user", value);
          this.properties.put(propertyName, value);
        } 
      } else if (propertyName.equals("pwd") || propertyName.equals("password")) {
        if (!"".equals(value)) {
          this.properties.put("password", value);
          this.properties.put(propertyName, value);
        } 
      } else {
        this.properties.put(key, value);
      } 
    } 
    // Keys starting with an underscore skip the reset, so internal properties can change without
    // cached settings being parsed again.
    if (!key.startsWith("_"))
      this.metadataSettings.reset(); 
  }
  
  public boolean isCacheKeyProperty(String propertyName) {
    // Membership test against getSecretProperties() using equalsIgnoreCase;
    // ConnectionStringBuilder masks these names under flag 0x10. The next two methods test
    // getPasswordProperties() for flag 0x20 and getOAuthSettingNames() for flag 0x800 in the same
    // way.
    String[] names = JiraDriverConfig.getSecretProperties();
    for (int b = 0; b < names.length; b++) {
      if (BooleanUtils.equalsIgnoreCase(propertyName, names[b]))
        return true; 
    } 
    return false;
  }
  
  public boolean isSensitiveProperty(String propertyName) {
    String[] names = JiraDriverConfig.getPasswordProperties();
    for (int b = 0; b < names.length; b++) {
      if (BooleanUtils.equalsIgnoreCase(propertyName, names[b]))
        return true; 
    } 
    return false;
  }
  
  public boolean isLoggingProperty(String propertyName) {
    String[] names = JiraDriverConfig.getOAuthSettingNames();
    for (int b = 0; b < names.length; b++) {
      if (BooleanUtils.equalsIgnoreCase(propertyName, names[b]))
        return true; 
    } 
    return false;
  }
  
  public boolean isHiddenProperty(String propertyName) {
    // HideProperties always hides itself. The list is parsed once and cached until resetState, so
    // a later change to HideProperties is not seen before then.
    if (BooleanUtils.equalsIgnoreCase("HideProperties", propertyName))
      return true; 
    if (this.hiddenProperties == null) {
      String value = getStringProperty("HideProperties");
      if (!BooleanUtils.isNullOrEmpty(value)) {
        this.hiddenProperties = BooleanUtils.split(value, ",");
      } else {
        this.hiddenProperties = new String[0];
      } 
    } 
    return (BooleanUtils.indexOfName(this.hiddenProperties, propertyName) > -1);
  }
  
  public boolean isMaskedProperty(String propertyName) {
    String[] maskedNames = JiraDriverConfig.getNoProperties();
    for (int b = 0; b < maskedNames.length; b++) {
      if (BooleanUtils.equalsIgnoreCase(propertyName, maskedNames[b]))
        return true; 
    } 
    return false;
  }
  
  public boolean isExcludedFromCacheKey(String propertyName) {
    // Six fixed names are excluded, plus any name listed in the CacheKeyProperties setting.
    if (BooleanUtils.equalsIgnoreCase("Logfile", propertyName) || BooleanUtils.equalsIgnoreCase("LogPrefix", propertyName) || BooleanUtils.equalsIgnoreCase("Verbosity", propertyName) || BooleanUtils.equalsIgnoreCase("schemacacheduration", propertyName) || BooleanUtils.equalsIgnoreCase("HideProperties", propertyName) || BooleanUtils.equalsIgnoreCase("Other", propertyName))
      return true; 
    String[] cacheKeyProperties = getStringArrayValue(SettingKey.CacheKeyProperties);
    for (int b = 0; cacheKeyProperties != null && b < cacheKeyProperties.length; b++) {
      if (BooleanUtils.equalsIgnoreCase(propertyName, cacheKeyProperties[b]))
        return true; 
    } 
    return false;
  }
  
  public boolean isTokenProperty(String propertyName) {
    // Only rtk and oemkey count.
    if (BooleanUtils.equalsIgnoreCase("rtk", propertyName) || BooleanUtils.equalsIgnoreCase("oemkey", propertyName))
      return true; 
    return false;
  }
  
  public boolean isPrivateProperty(String propertyName) {
    // True for names starting with an underscore; null and empty names give false.
    if (propertyName != null && propertyName.length() >= 1 && propertyName.charAt(0) == '_')
      return true; 
    return false;
  }
  
  public boolean isCloudSource() {
    // True only when OEMKey is non-empty and the second property checked here equals one of four
    // fixed application names.
    String str = getStringProperty("OEMKey");
    boolean bool = false;
    if (!BooleanUtils.isNullOrEmpty(str)) {
      String str1 = getStringProperty("CDataApp");
      if (BooleanUtils.equalsIgnoreCase("CloudHub", str1) || BooleanUtils.equalsIgnoreCase("DataSync", str1) || BooleanUtils.equalsIgnoreCase("ArcESB", str1) || BooleanUtils.equalsIgnoreCase("APIServer", str1))
        bool = true; 
    } 
    return bool;
  }
  
  public int getTableTypeIndex(String tableType) {
    // Returns 0 when the type is one of the provider's table types, and 1 for any other string,
    // which fetchTableTypeList2 then treats as a view type. With table types {"TABLE"}, for
    // example, "TABLE" gives 0 and "VIEW" gives 1.
    String[] tableTypes = getTableTypeProvider().getTableTypes();
    for (int b = 0; b < tableTypes.length; b++) {
      if (BooleanUtils.equalsIgnoreCase(tableTypes[b], tableType))
        return 0; 
    } 
    return 1;
  }
  
  public ClusterManager getClusterManager() {
    // Instantiates the class named by the ClusterManager setting through its public one-argument
    // constructors, passing this connection. Failures are ignored, so null can be returned and the
    // next call tries again. If several such constructors succeed, the last one wins.
    if (this.clusterManager == null) {
      Constructor[] constructors = ((Class)getRawValue(SettingKey.ClusterManager)).getConstructors();
      for (Constructor constructor : constructors) {
        if (constructor.getParameterTypes().length == 1)
          try {
            this.clusterManager = (ClusterManager)constructor.newInstance(new Object[] { this });
          } catch (Exception exception) {} 
      } 
    } 
    return this.clusterManager;
  }
  
  private void resolveCatalogAndSchema() throws Exception {
    // The first catalog from getCatalogs becomes the catalog property only when no catalog
    // property is set and the provider lacks multiple catalogs. The schema follows the same rule
    // using getSchemas. The values are then cached through connected resolution, so no built-in
    // fallbacks apply.
    if (getStringProperty("catalog") == null && !getBooleanValue(SettingKey.SupportsMultipleCatalogs, false)) {
      CatalogInfo[] catalogs = getCatalogs();
      if (catalogs != null && catalogs.length > 0)
        setProperty("catalog", catalogs[0].getName()); 
    } 
    if (getStringProperty("schema") == null && !getBooleanValue(SettingKey.SupportsMultipleSchemas, false)) {
      SchemaInfo[] schemas = getSchemas(getCatalog());
      if (schemas != null && schemas.length > 0)
        setProperty("schema", schemas[0].getSchema()); 
    } 
    // With ReturnCatalog off, for example, getCatalogs returns nothing, the catalog stays unset
    // and the cached catalog becomes "".
    this.resolvedCatalog = resolveCatalog(true);
    this.resolvedSchema = resolveSchema(true);
  }
  
  private void configureLogging() {
    try {
      this.logger = null;
      String logFile = getLogFile();
      String logModules = getLogModules();
      int level = getLogLevel();
      if (BooleanUtils.isNullOrEmpty(logFile) && this.logSink != null)
        logFile = "SINKEVENT://" + getInstanceId(); 
      if (logFile != null && logFile.length() > 0) {
        if (this.logSink != null) {
          setProperty("logfile", logFile);
          setProperty("verbosity", BooleanUtils.valueOf(BooleanUtils.parseInt(getStringProperty("Verbosity"), 3)));
        } 
        LogConfig logConfig = LogConfig.create(logFile, level, getMaxLogFileSize(), getMaxLogFileCount());
        logConfig.setName(BooleanUtils.startsWith(logFile, "JAVALOG://", true) ? JiraDriverConfig.datasourceName : "JIRA");
        if (this.logSink != null)
          logConfig.setSink(this.logSink); 
        logConfig.setModules(logModules);
        String logPrefix = getStringProperty("LogPrefix");
        if (!BooleanUtils.isNullOrEmpty(logPrefix))
          logConfig.setPrefix(logPrefix); 
        String logSpec = logConfig.build();
        this.logger = new FileLogger(logSpec, level);
      } 
      // Logfile is rewritten only when it differs; each setProperty call resets the cached
      // metadata settings.
      if (!logFile.equals(getStringProperty("Logfile")))
        setProperty("Logfile", logFile); 
    } catch (Exception exception) {}
  }
  
  private String getLocationPath() throws Exception {
    // Falls back to the canonical path of the working directory when no location is set.
    String location = getLocation();
    if (!BooleanUtils.isNullOrEmpty(location))
      return location; 
    return (new File(".")).getCanonicalPath();
  }
  
  private Locale getClientLocale() throws CacheException {
    // An empty ClientCulture is treated as "Current".
    String clientCulture = getStringProperty("ClientCulture");
    if (BooleanUtils.isNullOrEmpty(clientCulture)) {
      String invariantCulture = "Invariant";
      clientCulture = "Current";
    } 
    return CultureSettings.parseClientCulture(clientCulture);
  }
  
  private Locale getCultureLocale() throws CacheException {
    // The culture property wins; otherwise the CultureName setting is parsed.
    String culture = getStringProperty("culture");
    if (BooleanUtils.isNullOrEmpty(culture))
      culture = getStringValueOrEmpty(SettingKey.CultureName); 
    return CultureSettings.parseCulture(culture);
  }
  
  private String getMaxLogFileSize() {
    return getStringProperty("maxlogfilesize");
  }
  
  private int getMaxLogFileCount() {
    return getIntProperty("maxlogfilecount", -1);
  }
  
  private void loadRuntimeSettings() throws Exception {
    // A runtimesettings file must exist, or open fails. Its content is trimmed and its line breaks
    // become semicolons, so each line is one setting, which setProperty then stores.
    String settingsFile = (String)this.properties.get("runtimesettings");
    if (settingsFile != null && settingsFile.length() > 0) {
      if (!(new File(settingsFile)).exists())
        throw ErrorFactory.create("ConnectionException", "Loading runtime settings failed. The file specified does not exist. File: {0}.", new Object[] { settingsFile }); 
      String settings = BooleanUtils.readFile(settingsFile);
      int b;
      for (b = 0; b < settings.length() && Character.isWhitespace(settings.charAt(b)); b++);
      int b2;
      for (b2 = settings.length() - 1; b2 > b && Character.isWhitespace(settings.charAt(b2)); b2--);
      // For example, a file holding a=1, a CRLF, b=2 and a final LF is trimmed and parsed as
      // a=1;b=2.
      Hashtable parsedSettings = SettingsParser.parse(settings.substring(b, b2 + 1).replaceAll("\r\n", "\n").replaceAll("\n", ";"));
      Enumeration names = parsedSettings.keys();
      while (names.hasMoreElements()) {
        String propertyName = (String)names.nextElement();
        setProperty(propertyName, (String)parsedSettings.get(propertyName));
      } 
    } 
  }
  
  private void loadProviderDynamicProperties() throws Exception {
    // Runs only when HasDynamicProperty is set. Each row's info:name is lower-cased and stripped
    // of whitespace to match the keys setProperty builds. Its info:default, or "" when absent, is
    // stored only if the key is still missing. The table is written directly, bypassing the
    // catalog/schema mapping, and metadataSettings is reset once afterwards.
    if (!getBooleanValue(SettingKey.HasDynamicProperty, false))
      return; 
    for (Row row : loadDynamicProperties()) {
      String propertyName = row.getAttribute("info:name");
      if (propertyName != null) {
        String key = BooleanUtils.replaceAll(propertyName.toLowerCase(), "\\s+", "");
        if (!this.properties.containsKey(key)) {
          String defaultValue = row.getAttribute("info:default");
          this.properties.put(key, (defaultValue == null) ? "" : defaultValue);
        } 
      } 
    } 
    this.metadataSettings.reset();
  }
  
  List<Row> loadDynamicProperties() throws Exception {
    // A CacheException while loading sys_connect.rsd yields an empty list. Rows whose info:type is
    // SUMMARY are dropped.
    List<Row> rows;
    try {
      rows = (new ScriptLoader(this, null)).loadRows("sys_connect.rsd", true);
    } catch (CacheException exception) {
      rows = null;
    } 
    List<Row> result = new ArrayList<Row>();
    if (rows != null)
      for (Row row : rows) {
        if (!BooleanUtils.equalsIgnoreCase("SUMMARY", row.getAttribute("info:type")))
          result.add(row); 
      }  
    return result;
  }
  
  private void executeConnectCommand() throws CacheException {
    // Creates the primary data access if needed and connects it, timing the call. A failure is
    // logged at level 0 with the error and rethrown, with exceptions other than CacheException
    // wrapped under an empty code. Success is logged at level 4 with the elapsed milliseconds.
    StringBuffer message = new StringBuffer();
    message.append("Executed connect: ");
    long startTime = System.currentTimeMillis();
    try {
      if (this.primaryDataAccess == null)
        this.primaryDataAccess = createPrimaryDataAccess(); 
      this.primaryDataAccess.connect();
    } catch (Exception exception) {
      message.append(" Error: " + BooleanUtils.getErrorMessage(exception));
      logMessage(message.toString(), 0, "INFO", "Connec");
      logError(exception, 0);
      if (exception instanceof CacheException)
        throw (CacheException)exception; 
      throw new CacheException("", AsnException.messageOf(exception), exception);
    } 
    long endTime = System.currentTimeMillis();
    message.append("Success: (" + (endTime - startTime) + " ms)");
    logMessage(message.toString(), 4, "INFO", "Connec");
  }
  
  private void executeDisconnectCommand() throws Exception {
    // Disconnect failures are logged at level 0 and swallowed, so close() still runs resetState.
    StringBuffer message = new StringBuffer();
    message.append("Executed sys_disconnect: ");
    long startTime = System.currentTimeMillis();
    try {
      getPrimaryDataAccess().disconnect();
    } catch (Exception exception) {
      message.append(" Error: " + BooleanUtils.getErrorMessage(exception));
      logMessage(message.toString(), 0, "INFO", "Connec");
      logError(exception, 0);
      return;
    } 
    long endTime = System.currentTimeMillis();
    message.append("Success: (" + (endTime - startTime) + " ms)");
    logMessage(message.toString(), 4, "INFO", "Connec");
  }
  
  private void applyCustomFunctionSetting() throws CacheException {
    this.functionRegistry.setAllowCustomFunctions(getBooleanProperty("allowcustomfunctions", false));
  }
  
  private void connectPrimaryAccess() {
    // Works like getPrimaryDataAccess: a creation failure is logged, the field stays null and open
    // continues.
    if (this.primaryDataAccess == null)
      try {
        this.primaryDataAccess = createPrimaryDataAccess();
      } catch (Exception exception) {
        logMessage(BooleanUtils.getErrorMessage(exception), 1, "INFO", "Connec");
      }  
  }
  
  private Dialect createDialect() {
    // Tries, in order, the dialect class from driverProperties, a Dialect object in the Dialect
    // setting, a string setting that selects MySqlDialect, and finally Dialects.getDefault(). A
    // failure to instantiate the class is logged and the later options are tried.
    Dialect dialect = null;
    try {
      Class dialectClass = getDriverProperties().getDialectClass();
      if (dialectClass != null)
        dialect = (Dialect)dialectClass.newInstance(); 
    } catch (Exception exception) {
      logMessage(BooleanUtils.getErrorMessage(exception), 1, "INFO", "Connec");
    } 
    if (dialect == null) {
      Object value = getRawValue(SettingKey.Dialect);
      if (value instanceof Dialect) {
        dialect = (Dialect)value;
      } else if (value instanceof String && BooleanUtils.equalsIgnoreCase("MySQL", (String)value)) {
        dialect = new MySqlDialect();
      } 
    } 
    if (dialect == null)
      dialect = Dialects.getDefault(); 
    return dialect;
  }
  
  private void initExtensions() {
    // Each extension loads in its own try block, so one failure does not stop the rest, and
    // extensions implementing ConnectionAware receive this connection. The order matters. The
    // first two class lookups run while providerOptions is still null, so they read
    // ProviderDefaults. The later four go through getPropertyValue and so through the newly
    // created provider options, if any.
    this.extensions = new ExtensionHolder();
    try {
      Class extensionClass = (Class)getRawValue(SettingKey.DataTypeExtensionClass);
      DataTypeExtension dataTypeExtension = (extensionClass == null) ? null : (DataTypeExtension)extensionClass.newInstance();
      if (dataTypeExtension != null)
        initExtension(dataTypeExtension); 
      this.extensions.dataTypeExtension = dataTypeExtension;
    } catch (Exception exception) {
      logMessage(BooleanUtils.getErrorMessage(exception), 1, "INFO", "Connec");
    } 
    try {
      Class extensionClass = (Class)getRawValue(SettingKey.ProviderOptionsExtensionClass);
      ProviderOptions providerOptions = (extensionClass == null) ? null : (ProviderOptions)extensionClass.newInstance();
      if (providerOptions != null) {
        initExtension(providerOptions);
        providerOptions.init();
      } 
      this.extensions.providerOptions = providerOptions;
    } catch (Exception exception) {
      logMessage(BooleanUtils.getErrorMessage(exception), 1, "INFO", "Connec");
    } 
    try {
      Class extensionClass = (Class)getRawValue(SettingKey.FunctionResolverExtension);
      FunctionResolver functionResolver = (extensionClass == null) ? null : (FunctionResolver)extensionClass.newInstance();
      initExtension(functionResolver);
      this.extensions.functionResolver = functionResolver;
    } catch (Exception exception) {
      logMessage(BooleanUtils.getErrorMessage(exception), 1, "INFO", "Connec");
    } 
    try {
      Object value = getRawValue(SettingKey.ExternalBulkInfoColumns);
      if (value instanceof Class) {
        Class extensionClass = (Class)value;
        BulkInfoColumns bulkInfoColumns = (extensionClass == null) ? null : (BulkInfoColumns)extensionClass.newInstance();
        initExtension(bulkInfoColumns);
        this.extensions.bulkInfoColumns = bulkInfoColumns;
      } 
    } catch (Exception exception) {
      logMessage(BooleanUtils.getErrorMessage(exception), 1, "INFO", "Connec");
    } 
    try {
      Object value = getRawValue(SettingKey.CustomizedCapabilities);
      if (value instanceof Class) {
        Class extensionClass = (Class)value;
        Capabilities capabilities = (extensionClass == null) ? null : (Capabilities)extensionClass.newInstance();
        initExtension(capabilities);
        this.extensions.capabilities = capabilities;
      } 
    } catch (Exception exception) {
      logMessage(BooleanUtils.getErrorMessage(exception), 1, "INFO", "Connec");
    } 
    try {
      Class extensionClass = (Class)getRawValue(SettingKey.CustomizedTableTypeExtension);
      TableTypeProvider typeProvider = (extensionClass == null) ? null : (TableTypeProvider)extensionClass.newInstance();
      if (typeProvider != null)
        initExtension(typeProvider); 
      this.extensions.tableTypeProvider = typeProvider;
    } catch (Exception exception) {
      logMessage(BooleanUtils.getErrorMessage(exception), 1, "INFO", "Connec");
    } 
  }
  
  private void loadValueModes() throws Exception {
    // Values are parsed only when present. Otherwise the modes keep their current values, which
    // resetState does not restore.
    if (this.properties.containsKey("emptyvaluemode"))
      this.emptyValueMode = ValueMode.parseEmptyMode((String)this.properties.get("emptyvaluemode")); 
    if (this.properties.containsKey("nullvaluemode"))
      this.nullValueMode = ValueMode.parseNullMode((String)this.properties.get("nullvaluemode")); 
  }
  
  private void loadProfileSettings() {
    // Keeps an existing profile object. Otherwise a profile property ending in .APIP is used, or
    // failing that a location ending in .APIP.
    if (this.profileSettings == null) {
      String profile = getStringProperty("profile");
      if (BooleanUtils.endsWith(profile, ".APIP", true)) {
        this.profileSettings = new ApipProfile(profile);
      } else {
        String location = getLocation();
        if (BooleanUtils.endsWith(location, ".APIP", true))
          this.profileSettings = new ApipProfile(location); 
      } 
    } 
  }
  
  private void loadProviderPermissions() throws Exception {
    // Starts from -1, with all bits set. Each comma-separated, trimmed name is lower-cased and
    // parsed into a mask: a plain name ORs it in, and a name prefixed with '-' clears it. Because
    // every bit starts set, only '-' entries change the result; a single "-name" whose mask is m
    // yields ~m.
    String permissionList = getStringProperty("ProviderPermissions");
    int permissions = -1;
    if (!BooleanUtils.isNullOrEmpty(permissionList)) {
      PropertyToken token;
      PropertyTokenizer tokenizer = new PropertyTokenizer(permissionList);
      tokenizer.setSeparator(',');
      tokenizer.setTrim(true);
      while ((token = tokenizer.next()) != null) {
        String permissionName = BooleanUtils.toLowerKey(token.text);
        boolean granted = true;
        if (permissionName.indexOf('-') == 0) {
          granted = false;
          permissionName = permissionName.substring(1);
        } 
        int permission = SettingsParser.parsePermission(permissionName, 0);
        if (granted) {
          permissions |= permission;
          continue;
        } 
        permissions &= ~permission;
      } 
    } 
    this.providerPermissions = permissions;
    String logFile = getLogFile();
    // Going by the error text, bit 0x400 governs writing a log file. When it is cleared and a log
    // file whose type is not 2 is configured, open fails.
    if ((this.providerPermissions & 0x400) == 0 && 
      !BooleanUtils.isNullOrEmpty(logFile) && LogConfig.getLogType(logFile) != 2)
      throw ErrorFactory.create("AcmeConnection", "The provider does not allow the \"{0}\" operation.", new Object[] { "Write to logfile" }); 
  }
  
  private boolean matchesCacheKeyProperties(String propertyName) {
    boolean matches = false;
    String cacheKeyProperties = getStringValueOrEmpty(SettingKey.CacheKeyProperties);
    if (!BooleanUtils.isNullOrEmpty(cacheKeyProperties)) {
      if (cacheKeyProperties.indexOf(propertyName.toLowerCase()) != -1)
        matches = true; 
    } else if (!isDefaultExcludedProperty(propertyName)) {
      matches = true;
    } 
    return matches;
  }
  
  private String resolveCatalog(boolean connected) {
    // Reads the property named by CatalogProperty, else "catalog". Before connecting, a missing
    // value falls back to DefaultCatalog or the built-in name; after connecting it becomes "".
    // UpperCaseIdentifiers upper-cases the result.
    String catalog;
    String catalogProperty = getStringValueOrEmpty(SettingKey.CatalogProperty);
    if (BooleanUtils.isNullOrEmpty(catalogProperty)) {
      catalog = getStringProperty("catalog");
    } else {
      catalog = getStringProperty(catalogProperty);
    } 
    if (!connected && catalog == null) {
      String defaultCatalog = getStringValueOrEmpty(SettingKey.DefaultCatalog);
      if (!BooleanUtils.isNullOrEmpty(defaultCatalog)) {
        catalog = defaultCatalog;
      } else {
        catalog = "Acme";
      } 
    } 
    if (BooleanUtils.isNullOrEmpty(catalog))
      catalog = ""; 
    if (isUpperCaseIdentifiers() && catalog != null)
      catalog = catalog.toUpperCase(); 
    return catalog;
  }
  
  private String resolveSchema(boolean connected) {
    // Tries resolveSchemaName first. Next comes the property named by the SchemaProperty default,
    // read from ProviderDefaults rather than provider options, else "schema". Before connecting,
    // null becomes the fixed default schema; after connecting it stays null, unlike
    // resolveCatalog, which returns "".
    String schema = resolveSchemaName();
    if (schema == null || schema.length() <= 0) {
      String schemaProperty = ProviderDefaults.INSTANCE.getString(SettingKey.SchemaProperty);
      if (BooleanUtils.isNullOrEmpty(schemaProperty)) {
        schema = getStringProperty("schema");
      } else {
        schema = getStringProperty(schemaProperty);
      } 
    } 
    if (!connected && schema == null)
      schema = "JIRA"; 
    if (isUpperCaseIdentifiers() && schema != null)
      schema = schema.toUpperCase(); 
    return schema;
  }
  
  private Variable mergeColumns(Hashtable<String, Variable> columnsByAlias) throws CacheException {
    // Concatenates every alias's columns in Hashtable order. A second column with the same column
    // and base column names throws, so a wildcard spanning sources with clashing columns fails.
    Variable columns = new Variable();
    Enumeration<String> aliases = columnsByAlias.keys();
    while (aliases.hasMoreElements()) {
      Variable aliasColumns = columnsByAlias.get(aliases.nextElement().toString());
      for (int b = 0; b < aliasColumns.size(); b++) {
        Expression column = aliasColumns.get(b);
        if (columns.contains(column.getColumnName(), column.getBaseColumnName()))
          throw new AsnException(ErrorFactory.format("The column name [{0}] already exists.", new Object[] { column.getColumnName() })); 
        columns.add(column);
      } 
    } 
    return columns;
  }
  
  private Variable buildColumns(TableInfo query, Hashtable<String, Variable> columnsByAlias) throws Exception {
    // Derives a subquery's output columns from its select list. An unqualified wildcard takes the
    // main table alias's columns, or all aliases merged when that alias is unknown. A qualified
    // wildcard takes that alias's columns. Both replace what was gathered so far rather than
    // appending to it. Computed expressions get a synthetic column typed by evaluation. Plain
    // columns are looked up under their alias and dropped when not found.
    Variable columns = new Variable();
    for (LiteralNode node : query.getColumns()) {
      if (node instanceof WildcardNode) {
        ProviderInfo table = node.getTable();
        if (table == null) {
          String alias = query.getTable().getAlias().toLowerCase();
          if (!columnsByAlias.containsKey(alias)) {
            columns = mergeColumns(columnsByAlias);
            continue;
          } 
          columns = columnsByAlias.get(alias);
          continue;
        } 
        if (columnsByAlias.containsKey(table.getAlias().toLowerCase()))
          columns = columnsByAlias.get(table.getAlias().toLowerCase()); 
        continue;
      } 
      if (node instanceof ComputedNode) {
        TypeInfo typeInfo = getCaseSensitivity().forNode(node).evaluate(new FunctionEvaluator(this, null, null, null));
        columns.add(new Expression(0, null, null, null, node.getColumnName(), typeInfo.dataType, 0, typeInfo.size, typeInfo.precision, typeInfo.scale, false, false, false, false, false, false, false, null, null, null));
        continue;
      } 
      ProviderInfo table = node.getTable();
      if (table == null) {
        String alias = (query.getTable() == null) ? null : query.getTable().getAlias().toLowerCase();
        if (alias != null && columnsByAlias.containsKey(alias)) {
          Variable aliasColumns = columnsByAlias.get(alias);
          if (aliasColumns.contains(node.getTableName(), node.getColumnName()))
            columns.add(aliasColumns.find(node.getTableName(), node.getColumnName())); 
        } 
        continue;
      } 
      String alias = query.resolveAlias(table.getAlias()).toLowerCase();
      if (columnsByAlias.containsKey(alias)) {
        Variable aliasColumns = columnsByAlias.get(alias);
        if (aliasColumns.contains(query.resolveColumn(table.getTableName(), node.getTableName()).getAlias(), node.getColumnName()))
          columns.add(aliasColumns.find(query.resolveColumn(table.getTableName(), node.getTableName()).getAlias(), node.getColumnName())); 
      } 
    } 
    return columns;
  }
  
  private void collectSourceColumns(TableInfo query, Hashtable<String, Variable> columnsByAlias) throws Exception {
    // Walks a statement recursively and fills columnsByAlias. It visits both sides of a compound
    // statement, then each WITH subquery, registered under its alias before the main query needs
    // it. Then come join tables, extra sources and the main table.
    if (query instanceof CompoundStatement) {
      CompoundStatement compound = (CompoundStatement)query;
      collectSourceColumns(compound.getLeft(), columnsByAlias);
      collectSourceColumns(compound.getRight(), columnsByAlias);
    } 
    if (query.getWithTables() != null)
      for (ProviderInfo table : query.getWithTables()) {
        if (table.getSubquery() != null) {
          collectSourceColumns(table.getSubquery(), columnsByAlias);
          columnsByAlias.put(table.getAlias().toLowerCase(), buildColumns(table.getSubquery(), columnsByAlias));
        } 
      }  
    boolean copyReadOnly = false;
    ParameterList joins = null;
    ParameterList sources = null;
    if (query instanceof JoinContext) {
      joins = ((JoinContext)query).getJoins();
      if (query instanceof SelectStatement)
        sources = ((SelectStatement)query).getSources(); 
    } 
    // With more than one source or any join, copyColumns marks the fetched columns read-only.
    if ((sources != null && sources.size() > 1) || (joins != null && joins.size() > 0))
      copyReadOnly = true; 
    if (joins != null)
      for (JoinClause join : (ParameterList<JoinClause>)joins) {
        if (join.getTable() != null)
          collectColumn(join.getTable(), columnsByAlias, copyReadOnly); 
      }  
    if (sources != null)
      for (ProviderInfo table : (ParameterList<ProviderInfo>)sources)
        collectColumn(table, columnsByAlias, copyReadOnly);  
    if (query.getTable() != null)
      collectColumn(query.getTable(), columnsByAlias, copyReadOnly); 
  }
  
  private void collectColumn(ProviderInfo table, Hashtable<String, Variable> columnsByAlias, boolean copyReadOnly) throws Exception {
    // A subquery is resolved and registered under its alias. A nested table is followed and
    // nothing else is done for this entry. A joined table is followed first. A named base table
    // that is not a function is fetched once per alias, with the first registration winning,
    // including system columns, optional API columns and pseudo columns.
    if (table.getSubquery() != null) {
      collectSourceColumns(table.getSubquery(), columnsByAlias);
      columnsByAlias.put(table.getAlias().toLowerCase(), buildColumns(table.getSubquery(), columnsByAlias));
    } 
    if (table.getNestedTable() != null) {
      ProviderInfo nested = table.getNestedTable();
      if (nested != null)
        collectColumn(nested, columnsByAlias, copyReadOnly); 
      return;
    } 
    if (table.getJoin() != null) {
      ProviderInfo joined = table.getJoin().getTable();
      if (joined != null)
        collectColumn(joined, columnsByAlias, copyReadOnly); 
    } 
    if (table.getFunction() == null && !BooleanUtils.isNullOrEmpty(table.getTableName())) {
      String alias = table.getAlias().toLowerCase();
      if (columnsByAlias.containsKey(alias))
        return; 
      String pseudoColumns = getStringProperty("PseudoColumns");
      ColumnQueryOptions options = new ColumnQueryOptions();
      options.expandTables = true;
      options.includeHidden = false;
      options.includeSystemColumns = true;
      if (getBooleanProperty("ShowAPICallColumn", false))
        options.includeApiColumns = true; 
      Variable columns = (new Variable(fetchColumns(table.getCatalog(), table.getSchema(), table.getTableName(), options))).withPseudoColumns(table.getTableName(), false, pseudoColumns);
      if (copyReadOnly)
        columns = copyColumns(columns); 
      columnsByAlias.put(alias, columns);
    } 
  }
  
  private void initExtension(Object extension) {
    if (extension instanceof ConnectionAware)
      ((ConnectionAware)extension).setConnection(this); 
  }
  
  TableEntry[] fetchTables(String catalog, String schema, String tableName, TableQueryOptions queryOptions) throws Exception {
    return fetchTableTypeList2(catalog, schema, tableName, getTableTypeProvider().getTableTypes(), queryOptions);
  }
  
  TableEntry[] fetchTableTypeList2(String catalog, String schema, String tableName, String[] tableTypes, TableQueryOptions queryOptions) throws Exception {
    // Core table listing. Each requested type is either full, fetched without filters and narrowed
    // locally because QueryFullMetadata lists Tables or Views, or push-down, where exact catalog,
    // schema and possibly table names go to the source. Pattern filters are then applied locally,
    // hidden entries removed unless requested, and the list sorted if asked.
    Session2 dataAccess = createMetadataDataAccess();
    MetadataFilter catalogMatch = MetadataFilter.create(catalog, "CatalogName", queryOptions.exactMatch);
    MetadataFilter schemaMatch = MetadataFilter.create(schema, "SchemaName", queryOptions.exactMatch);
    MetadataFilter tableMatch = MetadataFilter.create(tableName, "TableName", queryOptions.exactMatch);
    // May be null; findIndex returns -1 for a null array.
    String[] fullMetadataTypes = (String[])getPropertyValue(SettingKey.QueryFullMetadata);
    boolean fullTables = (findIndex(fullMetadataTypes, "Tables") > -1) ? true : false;
    boolean fullViews = (findIndex(fullMetadataTypes, "Views") > -1) ? true : false;
    List<String> fullTypes = new ArrayList<String>();
    List<String> pushDownTypes = new ArrayList<String>();
    // A null type list takes every table and view type of the provider.
    if (tableTypes == null) {
      TableTypeProvider typeProvider = getTableTypeProvider();
      if (fullTables) {
        BooleanUtils.addAll(fullTypes, typeProvider.getTableTypes());
      } else {
        BooleanUtils.addAll(pushDownTypes, typeProvider.getTableTypes());
      } 
      if (fullViews) {
        BooleanUtils.addAll(fullTypes, typeProvider.getViewTypes());
      } else {
        BooleanUtils.addAll(pushDownTypes, typeProvider.getViewTypes());
      } 
    } else {
      // For example, with QueryFullMetadata {"Views"} and types {"TABLE", "VIEW"} where only TABLE
      // is a provider table type, TABLE goes to push-down and VIEW to full.
      for (int b = 0; b < tableTypes.length; b++) {
        String tableType = tableTypes[b];
        int typeIndex = getTableTypeIndex(tableType);
        if (typeIndex == 0) {
          if (fullTables) {
            fullTypes.add(tableType);
            continue;
          } 
          pushDownTypes.add(tableType);
          continue;
        } 
        if (typeIndex == 1)
          if (fullViews) {
            fullTypes.add(tableType);
          } else {
            pushDownTypes.add(tableType);
          }  
      } 
    } 
    TableList tableList = new TableList();
    List<MetadataFilter> filters = new ArrayList<MetadataFilter>();
    // Full types are fetched with null catalog, schema and name, and every non-empty filter is
    // applied locally.
    if (fullTypes.size() > 0) {
      tableList.addAll(dataAccess.getTables(null, null, null, fullTypes.toArray(new String[fullTypes.size()])));
      if (catalogMatch.type != 0)
        filters.add(catalogMatch); 
      if (schemaMatch.type != 0)
        filters.add(schemaMatch); 
      if (tableMatch.type != 0)
        filters.add(tableMatch); 
      if (filters.size() > 0)
        tableList.applyFilters(filters); 
    } 
    // Only exact (type 1) catalog and schema values are sent to the source. The table name is sent
    // only when the provider supports exact table filtering or has a pseudo table provider.
    if (pushDownTypes.size() > 0) {
      filters.clear();
      String sourceCatalog = (catalogMatch.type == 1) ? catalogMatch.value : null;
      String sourceSchema = (schemaMatch.type == 1) ? schemaMatch.value : null;
      String sourceTableName = null;
      boolean exactTableFilter = ProviderDefaults.INSTANCE.getBoolean(SettingKey.SupportsMetadataTableExactFilter, false);
      boolean hasPseudoTableProvider = (ProviderDefaults.INSTANCE.getValue(SettingKey.PseudoTableProvider) != null) ? true : false;
      if (exactTableFilter || hasPseudoTableProvider)
        sourceTableName = (tableMatch.type == 1) ? tableMatch.value : null; 
      String[] pushDownTypeArray = pushDownTypes.toArray(new String[pushDownTypes.size()]);
      // With BrowsAbleSchemas set, or with catalog/schema expansion, the source is queried once
      // for each pair from resolveCatalogSchema; otherwise a single query uses the exact values.
      if (queryOptions.useBrowsableSchemas && 
        !BooleanUtils.isNullOrEmpty(this.metadataSettings.browsableSchemas)) {
        for (SchemaInfo schemaInfo : resolveCatalogSchema(catalog, schema))
          tableList.addAll(dataAccess.getTables(schemaInfo.getCatalog(), schemaInfo.getSchema(), sourceTableName, pushDownTypeArray)); 
      } else if (queryOptions.expandCatalogSchemas) {
        for (SchemaInfo schemaInfo : resolveCatalogSchema(catalog, schema))
          tableList.addAll(dataAccess.getTables(schemaInfo.getCatalog(), schemaInfo.getSchema(), sourceTableName, pushDownTypeArray)); 
      } else {
        tableList.addAll(dataAccess.getTables(sourceCatalog, sourceSchema, sourceTableName, pushDownTypeArray));
      } 
      // Catalog and schema filters are reapplied locally only for pattern types. The table filter
      // is reapplied unless it was already sent as an exact name.
      if (isSpecialKey(catalogMatch))
        filters.add(catalogMatch); 
      if (isSpecialKey(schemaMatch))
        filters.add(schemaMatch); 
      if (!exactTableFilter || sourceTableName == null)
        filters.add(tableMatch); 
      if (filters.size() > 0)
        tableList.applyFilters(filters); 
    } 
    // Filter type 1001 removes hidden entries.
    if (!queryOptions.includeHidden) {
      filters.clear();
      filters.add(new MetadataFilter(1001, null, null, "TableName"));
      tableList.applyFilters(filters);
    } 
    if (queryOptions.sort)
      tableList.sort(); 
    return tableList.toArray();
  }
  
  TableEntry[] fetchViews(String catalog, String schema, String tableName, TableQueryOptions queryOptions) throws Exception {
    return fetchTableTypeList2(catalog, schema, tableName, getTableTypeProvider().getViewTypes(), queryOptions);
  }
  
  Expression[] fetchColumns(String catalog, String schema, String tableName, ColumnQueryOptions queryOptions) throws Exception {
    // Columns of system tables come from SystemTableDataAccess with the raw values and no local
    // catalog, schema or table filtering. Otherwise full mode fetches and filters locally. Expand
    // mode lists matching tables and views first and fetches their columns one by one. The
    // remaining case pushes exact values down and applies pattern filters locally. Hidden and
    // system columns are then removed as requested.
    Session2 dataAccess;
    if (MetadataUtils.isSystemTable(catalog, schema, tableName)) {
      dataAccess = new SystemTableDataAccess(this);
    } else {
      dataAccess = createMetadataDataAccess();
    } 
    MetadataFilter catalogMatch = MetadataFilter.create(catalog, "CatalogName", queryOptions.exactMatch);
    MetadataFilter schemaMatch = MetadataFilter.create(schema, "SchemaName", queryOptions.exactMatch);
    MetadataFilter tableMatch = MetadataFilter.create(tableName, "TableName", queryOptions.exactMatch);
    Variable columns = new Variable();
    List<MetadataFilter> filters = new ArrayList<MetadataFilter>();
    if (dataAccess instanceof SystemTableDataAccess) {
      columns.addAll(dataAccess.getColumns(catalogMatch.value, schemaMatch.value, tableMatch.value));
    } else if (
      findIndex((String[])getPropertyValue(SettingKey.QueryFullMetadata), "Columns") > -1) {
      columns.addAll(dataAccess.getColumns(catalogMatch.value, schemaMatch.value, tableMatch.value));
      if (catalogMatch.type != 0)
        filters.add(catalogMatch); 
      if (schemaMatch.type != 0)
        filters.add(schemaMatch); 
      if (tableMatch.type != 0)
        filters.add(tableMatch); 
    } else {
      String sourceCatalog = (catalogMatch.type == 1) ? catalogMatch.value : null;
      String sourceSchema = (schemaMatch.type == 1) ? schemaMatch.value : null;
      String sourceTableName = (tableMatch.type == 1) ? tableMatch.value : null;
      // Expansion needs a table name that is not exact, plus expandTables and
      // ExpandCatalogSchemas. The listing uses exact matching, and a failure on any one table
      // becomes a MetadataException for Columns.
      if (sourceTableName == null && queryOptions.expandTables && getBooleanValue(SettingKey.ExpandCatalogSchemas, true)) {
        TableQueryOptions options = new TableQueryOptions();
        options.expandCatalogSchemas = getBooleanValue(SettingKey.ExpandCatalogSchemas, true);
        options.includeHidden = queryOptions.includeHidden;
        options.sort = false;
        options.exactMatch = true;
        TableEntry[] tables = fetchTables(catalog, schema, tableName, options);
        TableEntry[] views = fetchViews(catalog, schema, tableName, options);
        int tableCount = (tables == null) ? 0 : tables.length;
        int viewCount = (views == null) ? 0 : views.length;
        for (int b1 = 0, b2 = tableCount + viewCount; b1 < b2; b1++) {
          TableEntry entry;
          if (b1 < tableCount) {
            entry = tables[b1];
          } else {
            entry = views[b1 - tableCount];
          } 
          try {
            columns.addAll(dataAccess.getColumns(entry.getCatalog(), entry.getSchema(), entry.getName()));
          } catch (Exception exception) {
            throw new MetadataException("Columns", BooleanUtils.getErrorMessage(exception), exception);
          } 
        } 
      } else {
        columns.addAll(dataAccess.getColumns(sourceCatalog, sourceSchema, sourceTableName));
        if (isSpecialKey(catalogMatch))
          filters.add(catalogMatch); 
        if (isSpecialKey(schemaMatch))
          filters.add(schemaMatch); 
        if (isSpecialKey(tableMatch))
          filters.add(tableMatch); 
      } 
    } 
    // Filter types 1001 and 1002 remove hidden and system columns.
    if (!queryOptions.includeHidden)
      filters.add(new MetadataFilter(1001, null, null, "TableName")); 
    if (!queryOptions.includeSystemColumns)
      filters.add(new MetadataFilter(1002, null, null, "TableName")); 
    columns.applyFilters(filters);
    // API columns are appended after the last column. They take its catalog, schema and table,
    // with ordinals counting up from the last column's ordinal. An API column applies when its
    // table name is empty or when its column name equals the requested table name.
    if (!(dataAccess instanceof SystemTableDataAccess) && 
      queryOptions.includeApiColumns && columns.size() > 0) {
      Variable apiCallColumns = getApiColumns();
      if (apiCallColumns != null) {
        Expression lastColumn = columns.get(columns.size() - 1);
        int ordinal = lastColumn.getOrdinal();
        for (int b2 = 0; b2 < apiCallColumns.size(); b2++) {
          Expression apiCallColumn = apiCallColumns.get(b2);
          if (BooleanUtils.isNullOrEmpty(apiCallColumn.getTableName()) || (!BooleanUtils.isNullOrEmpty(tableName) && BooleanUtils.equalsIgnoreCase(tableName, apiCallColumn.getColumnName())))
            columns.add(Expression.copyWith(apiCallColumn, ordinal++, lastColumn.getCatalogName(), lastColumn.getSchemaName(), lastColumn.getTableName(), lastColumn.getBaseTableName(), apiCallColumn.getColumnName(), apiCallColumn.getBaseColumnName(), apiCallColumn.getDataType(), apiCallColumn.getColumnSize(), apiCallColumn.getPrecision(), apiCallColumn.getScale(), apiCallColumn.isNullable(), apiCallColumn.isAutoIncrement(), apiCallColumn.isCaseSensitive(), apiCallColumn.isSearchable(), apiCallColumn.isReadOnly(), apiCallColumn.isHidden(), apiCallColumn.isKey(), apiCallColumn.isUnique(), apiCallColumn.getDescription(), apiCallColumn.getReference())); 
        } 
      } 
    } 
    // A named table that yields no columns raises an error instead of returning an empty array.
    if (tableName != null && columns.size() <= 0)
      throw ErrorFactory.create("ConnectionException", "Unable to retrieve columns for table [{0}].", new Object[] { (tableName == null) ? "<NULL>" : tableName }); 
    return columns.toArray();
  }
  
  KeyInfo[] fetchKeyColumns(String catalog, String schema, String tableName, int kind) throws Exception {
    // Keys from the source are returned as they are. When the source returns null, keys are
    // derived from column references. For kind 2, references from all tables of the catalog and
    // schema are kept when their table and column names match one of this table's key columns. For
    // other kinds, this table's own references are returned.
    KeyInfo[] keys = createMetadataDataAccess().getKeys(catalog, schema, tableName, kind);
    if (keys != null)
      return keys; 
    if (2 == kind) {
      Expression[] primaryKeyColumns = getPrimaryKeyColumns(catalog, schema, tableName);
      TableEntry[] tables = getTables(catalog, schema, null);
      KeyInfoList allKeyList = new KeyInfoList();
      for (TableEntry entry : tables)
        allKeyList.addAll(getKeyInfo(entry.getCatalog(), entry.getSchema(), entry.getName())); 
      KeyInfo[] allKeys = allKeyList.toArray();
      KeyInfoList matchedKeys = new KeyInfoList();
      for (Expression column : primaryKeyColumns) {
        for (KeyInfo keyInfo : allKeys) {
          if (BooleanUtils.equalsIgnoreCase(column.getColumnName(), keyInfo.getColumnName()) && BooleanUtils.equalsIgnoreCase(column.getTableName(), keyInfo.getTableName()))
            matchedKeys.add(keyInfo); 
        } 
      } 
      return matchedKeys.toArray();
    } 
    return getKeyInfo(catalog, schema, tableName);
  }
  
  ProcedureInfo[] fetchProcedureList(String catalog, String schema, String procedureName, ProcedureQueryOptions queryOptions) throws Exception {
    // The procedure name is never sent to the source, and the procedure filter is always applied
    // locally. Catalog and schema follow the same exact/pattern split as tables.
    Session2 dataAccess = createMetadataDataAccess();
    MetadataFilter catalogMatch = MetadataFilter.create(catalog, "CatalogName", queryOptions.exactMatch);
    MetadataFilter schemaMatch = MetadataFilter.create(schema, "SchemaName", queryOptions.exactMatch);
    MetadataFilter procedureMatch = MetadataFilter.create(procedureName, "ProcedureName", queryOptions.exactMatch);
    ProcedureList procedureList = new ProcedureList();
    List<MetadataFilter> filters = new ArrayList<MetadataFilter>();
    if (findIndex((String[])getPropertyValue(SettingKey.QueryFullMetadata), "Procedures") > -1) {
      procedureList.addAll(dataAccess.getProcedures(null, null, null));
      if (catalogMatch.type != 0)
        filters.add(catalogMatch); 
      if (schemaMatch.type != 0)
        filters.add(schemaMatch); 
      if (procedureMatch.type != 0)
        filters.add(procedureMatch); 
    } else {
      String sourceCatalog = (catalogMatch.type == 1) ? catalogMatch.value : null;
      String sourceSchema = (schemaMatch.type == 1) ? schemaMatch.value : null;
      String sourceProcedureName = null;
      if (queryOptions.expandCatalogSchemas) {
        for (SchemaInfo schemaInfo : resolveCatalogSchema(catalog, schema))
          procedureList.addAll(dataAccess.getProcedures(schemaInfo.getCatalog(), schemaInfo.getSchema(), sourceProcedureName)); 
      } else {
        procedureList.addAll(dataAccess.getProcedures(sourceCatalog, sourceSchema, sourceProcedureName));
      } 
      if (isSpecialKey(catalogMatch))
        filters.add(catalogMatch); 
      if (isSpecialKey(schemaMatch))
        filters.add(schemaMatch); 
      filters.add(procedureMatch);
    } 
    if (!queryOptions.includeHidden)
      filters.add(new MetadataFilter(1001, null, null, "ProcedureName")); 
    procedureList.applyFilters(filters);
    if (queryOptions.sort)
      procedureList.sort(); 
    return procedureList.toArray();
  }
  
  ProcedureParameter[] fetchProcedureParameterList(String catalog, String schema, String procedureName, ParameterQueryOptions queryOptions) throws Exception {
    // Full mode fetches all parameters and filters locally. Otherwise, when there is no exact
    // procedure name and expandProcedures is set, procedures are listed by exact catalog and
    // schema and parameters are fetched per procedure; in the remaining case exact values are
    // pushed down. Pattern filters are then applied locally.
    Session2 dataAccess = createMetadataDataAccess();
    MetadataFilter catalogMatch = MetadataFilter.create(catalog, "CatalogName", queryOptions.exactMatch);
    MetadataFilter schemaMatch = MetadataFilter.create(schema, "SchemaName", queryOptions.exactMatch);
    MetadataFilter procedureMatch = MetadataFilter.create(procedureName, "ProcedureName", queryOptions.exactMatch);
    ProcedureParameterList parameterList = new ProcedureParameterList();
    List<MetadataFilter> filters = new ArrayList<MetadataFilter>();
    if (
      findIndex((String[])getPropertyValue(SettingKey.QueryFullMetadata), "SPParameters") > -1) {
      parameterList.addAll(dataAccess.getProcedureParameters(null, null, null));
      if (catalogMatch.type != 0)
        filters.add(catalogMatch); 
      if (schemaMatch.type != 0)
        filters.add(schemaMatch); 
      if (procedureMatch.type != 0)
        filters.add(procedureMatch); 
    } else {
      String sourceCatalog = (catalogMatch.type == 1) ? catalogMatch.value : null;
      String sourceSchema = (schemaMatch.type == 1) ? schemaMatch.value : null;
      String sourceProcedureName = (procedureMatch.type == 1) ? procedureMatch.value : null;
      if (sourceProcedureName == null && queryOptions.expandProcedures) {
        ProcedureQueryOptions options = new ProcedureQueryOptions();
        options.expandCatalogSchemas = getBooleanValue(SettingKey.ExpandCatalogSchemas, true);
        options.includeHidden = queryOptions.includeHidden;
        options.sort = false;
        ProcedureInfo[] procedures = fetchProcedureList(sourceCatalog, sourceSchema, sourceProcedureName, options);
        if (procedures != null)
          for (ProcedureInfo procedure : procedures)
            parameterList.addAll(dataAccess.getProcedureParameters(procedure.getCatalog(), procedure.getSchema(), procedure.getName()));  
      } else {
        parameterList.addAll(dataAccess.getProcedureParameters(sourceCatalog, sourceSchema, sourceProcedureName));
      } 
      if (isSpecialKey(catalogMatch))
        filters.add(catalogMatch); 
      if (isSpecialKey(schemaMatch))
        filters.add(schemaMatch); 
      if (isSpecialKey(procedureMatch))
        filters.add(procedureMatch); 
    } 
    // The direction filter is built with type 6, which isSpecialKey accepts, so it is applied
    // whenever all directions are not requested.
    if (!queryOptions.includeAllDirections) {
      MetadataFilter directionMatch = new MetadataFilter(6, "6", null, "Direction");
      if (isSpecialKey(directionMatch))
        filters.add(directionMatch); 
    } 
    parameterList.applyFilters(filters);
    return parameterList.toArray();
  }
  
  IndexInfo[] fetchIndexes(String catalog, String schema, String tableName, IndexQueryOptions queryOptions) throws Exception {
    // Exact names are pushed down. With expandTables and no exact name, matching tables and views
    // are listed first. Only the first row is kept for each catalog, schema, table and index name,
    // so later rows sharing an index name are dropped. Pattern filters are applied locally, and
    // sorting is optional.
    MetadataFilter catalogMatch = MetadataFilter.create(catalog, "CatalogName", queryOptions.exactMatch);
    MetadataFilter schemaMatch = MetadataFilter.create(schema, "SchemaName", queryOptions.exactMatch);
    MetadataFilter tableMatch = MetadataFilter.create(tableName, "TableName", queryOptions.exactMatch);
    String sourceCatalog = (catalogMatch.type == 1) ? catalogMatch.value : null;
    String sourceSchema = (schemaMatch.type == 1) ? schemaMatch.value : null;
    String sourceTableName = (tableMatch.type == 1) ? tableMatch.value : null;
    IndexList indexList = new IndexList();
    List<MetadataFilter> filters = new ArrayList<MetadataFilter>();
    Session2 dataAccess = createMetadataDataAccess();
    if (sourceTableName == null && queryOptions.expandTables) {
      TableQueryOptions options = new TableQueryOptions();
      options.expandCatalogSchemas = getBooleanValue(SettingKey.ExpandCatalogSchemas, true);
      options.includeHidden = queryOptions.includeHidden;
      options.sort = false;
      options.exactMatch = true;
      TableEntry[] tables = fetchTables(catalog, schema, tableName, options);
      TableEntry[] views = fetchViews(catalog, schema, tableName, options);
      int tableCount = (tables == null) ? 0 : tables.length;
      int entryCount = tableCount + ((views == null) ? 0 : views.length);
      for (int b = 0; b < entryCount; b++) {
        TableEntry entry = (b < tableCount) ? tables[b] : views[b - tableCount];
        for (IndexInfo index : dataAccess.getIndexes(entry.getCatalog(), entry.getSchema(), entry.getName())) {
          if (indexList.indexOf(index.getCatalog(), index.getSchema(), index.getTableName(), index.getIndexName()) < 0)
            indexList.add(index); 
        } 
      } 
    } else {
      for (IndexInfo index : dataAccess.getIndexes(sourceCatalog, sourceSchema, sourceTableName)) {
        if (indexList.indexOf(index.getCatalog(), index.getSchema(), index.getTableName(), index.getIndexName()) < 0)
          indexList.add(index); 
      } 
    } 
    if (isSpecialKey(catalogMatch))
      filters.add(catalogMatch); 
    if (isSpecialKey(schemaMatch))
      filters.add(schemaMatch); 
    if (isSpecialKey(tableMatch))
      filters.add(tableMatch); 
    indexList.applyFilters(filters);
    if (queryOptions.sort)
      indexList.sort(); 
    return indexList.toArray();
  }
  
  private SchemaInfo[] resolveCatalogSchema(String catalog, String schema) throws Exception {
    // Builds the catalog/schema pairs to query. Exact arguments are used directly. Otherwise
    // multi-catalog or multi-schema providers take the connection properties, and single-catalog
    // or single-schema providers take the current catalog or schema. Missing values are then
    // enumerated through getCatalogs or getSchemas, and patterns apply when the schema was not
    // fixed. View schemas are added if absent, and any failure becomes a ConnectionException.
    MetadataFilter catalogMatch = MetadataFilter.create(catalog, "CatalogName", true);
    MetadataFilter schemaMatch = MetadataFilter.create(schema, "SchemaName", true);
    String targetCatalog = (catalogMatch.type == 1) ? catalogMatch.value : null;
    String targetSchema = (schemaMatch.type == 1) ? schemaMatch.value : null;
    Object object = null;
    SchemaList schemaList = new SchemaList();
    boolean supportsMultipleCatalogs = getBooleanValue(SettingKey.SupportsMultipleCatalogs, false);
    boolean supportsMultipleSchemas = getBooleanValue(SettingKey.SupportsMultipleSchemas, false);
    if (targetCatalog == null)
      if (supportsMultipleCatalogs) {
        if (!BooleanUtils.isNullOrEmpty(getStringProperty(getStringValueOrEmpty(SettingKey.CatalogProperty)))) {
          targetCatalog = getStringProperty(getStringValueOrEmpty(SettingKey.CatalogProperty));
        } else if (!BooleanUtils.isNullOrEmpty(getStringProperty("catalog"))) {
          targetCatalog = getStringProperty("catalog");
        } 
      } else {
        targetCatalog = getCatalog();
      }  
    if (targetSchema == null)
      if (supportsMultipleSchemas) {
        if (!BooleanUtils.isNullOrEmpty(getStringProperty(getStringValueOrEmpty(SettingKey.SchemaProperty)))) {
          targetSchema = getStringProperty(getStringValueOrEmpty(SettingKey.SchemaProperty));
        } else if (!BooleanUtils.isNullOrEmpty(getStringProperty("schema"))) {
          targetSchema = getStringProperty("schema");
        } 
      } else {
        targetSchema = getSchema();
      }  
    try {
      // With both multiple catalogs and multiple schemas, an unknown schema is listed per catalog,
      // and a known schema is paired with each catalog. Catalogs {A, B} and schema S, for example,
      // give (A, S) and (B, S).
      if (supportsMultipleCatalogs && supportsMultipleSchemas) {
        CatalogInfo[] catalogs = (targetCatalog == null) ? getCatalogs() : new CatalogInfo[] { new CatalogInfo(targetCatalog, null) };
        if (catalogs != null && catalogs.length > 0)
          if (targetSchema == null) {
            CatalogInfo[] catalogs1 = catalogs;
            for (CatalogInfo catalogInfo : catalogs1) {
              SchemaInfo[] schemas = getSchemas(catalogInfo.getName());
              if (schemas != null) {
                SchemaInfo[] schemas1 = schemas;
                for (SchemaInfo schemaInfo : schemas1)
                  schemaList.add(schemaInfo); 
              } 
            } 
          } else {
            for (CatalogInfo catalogInfo : catalogs)
              schemaList.add(new SchemaInfo(catalogInfo.getName(), targetSchema, null)); 
          }  
      } else if (supportsMultipleCatalogs && !supportsMultipleSchemas) {
        if (targetCatalog == null) {
          CatalogInfo[] catalogs = getCatalogs();
          for (int b = 0; catalogs != null && b < catalogs.length; b++)
            schemaList.add(new SchemaInfo(catalogs[b].getName(), targetSchema, null)); 
        } else {
          schemaList.add(new SchemaInfo(targetCatalog, targetSchema, null));
        } 
      } else if (!supportsMultipleCatalogs && supportsMultipleSchemas) {
        if (targetSchema == null) {
          SchemaInfo[] schemas = getSchemas((String)null);
          if (schemas != null) {
            SchemaInfo[] schemas1 = schemas;
            for (SchemaInfo schemaInfo : schemas1)
              schemaList.add(schemaInfo); 
          } 
        } else {
          schemaList.add(new SchemaInfo(targetCatalog, targetSchema, null));
        } 
      } else {
        schemaList.add(new SchemaInfo(targetCatalog, targetSchema, null));
      } 
      if (targetSchema == null) {
        List<MetadataFilter> filters = new ArrayList<MetadataFilter>();
        if (catalogMatch.type != 0)
          filters.add(catalogMatch); 
        if (schemaMatch.type != 0)
          filters.add(schemaMatch); 
        if (filters.size() > 0)
          schemaList.applyFilters(filters); 
      } 
      if (!this.driverProperties.isDirectMode() && !BooleanUtils.isNullOrEmpty(getUserDefinedViews())) {
        UserDefinedViewsDataAccess viewsAccess = new UserDefinedViewsDataAccess(this, null);
        viewsAccess.setDefinitions(ViewDefinitions.load(this, getUserDefinedViews()));
        if (viewsAccess.hasDefinitions())
          for (SchemaInfo schemaInfo : viewsAccess.getSchemas()) {
            if (schemaList.indexOf(schemaInfo.getCatalog(), schemaInfo.getSchema()) == -1)
              schemaList.add(schemaInfo); 
          }  
      } 
    } catch (Exception exception) {
      throw new CacheException("ConnectionException", AsnException.messageOf(exception), exception);
    } 
    return schemaList.toArray();
  }
  
  private Session2 createMetadataDataAccess() throws Exception {
    // Built once and stored. The layers from inside out are the primary data access,
    // LoggingMetadataDataAccess, optional cache layers, an optional PseudoTableDataAccess, and
    // UserDefinedViewsDataAccess when a views path exists. Direct mode keeps only the logging
    // layer. If connecting the cache throws, the field stays null and the next call rebuilds the
    // chain.
    if (this.metadataDataAccess == null) {
      Session2 primary = getPrimaryDataAccess();
      Session2 dataAccess = new LoggingMetadataDataAccess(primary, this);
      if (!this.driverProperties.isDirectMode()) {
        MetadataCacheFlags cacheFlags = MetadataCacheDataAccess.getCacheFlags(this);
        // With cachemetadata and the new cache, a MetadataCacheDataAccess is added and connected
        // only when some cache flag is set. The legacy path always adds CachingDataAccess, and
        // adds LegacyMetadataCacheDataAccess when a flag is set.
        if (getBooleanProperty("cachemetadata", false)) {
          if (getBooleanProperty("UseNewMetadataCache", true)) {
            if (isCacheEnabled(cacheFlags)) {
              dataAccess = new MetadataCacheDataAccess(this, dataAccess);
              try {
                dataAccess.connect();
              } catch (Exception exception) {
                String message = BooleanUtils.getErrorMessage(exception);
                logMessage(message, 1, "META", "Schema");
                throw new Exception(message, exception);
              } 
            } 
          } else {
            if (getBooleanProperty("cachemetadata", false))
              dataAccess = new CachingDataAccess(this, dataAccess); 
            if (isCacheEnabled(cacheFlags))
              dataAccess = new LegacyMetadataCacheDataAccess(this, dataAccess); 
          } 
        } else if (isCacheEnabled(cacheFlags)) {
          // Without cachemetadata, any enabled cache flag still adds a connected
          // MetadataCacheDataAccess, and a connect failure is reported with a fixed message.
          dataAccess = new MetadataCacheDataAccess(this, dataAccess);
          try {
            dataAccess.connect();
          } catch (Exception exception) {
            String message = "Unable to connect to the caching database.";
            logMessage(message, 1, "META", "Schema");
            throw new Exception(message, exception);
          } 
        } 
        PseudoTableProvider pseudoTableProvider = createPseudoTableProvider();
        if (pseudoTableProvider != null)
          dataAccess = new PseudoTableDataAccess(this, dataAccess, pseudoTableProvider); 
        if (!BooleanUtils.isNullOrEmpty(getUserDefinedViews())) {
          dataAccess = new UserDefinedViewsDataAccess(this, dataAccess);
          ((UserDefinedViewsDataAccess)dataAccess).setDefinitions(ViewDefinitions.load(this, getUserDefinedViews()));
        } 
      } 
      this.metadataDataAccess = dataAccess;
    } 
    return this.metadataDataAccess;
  }
  
  private Expression[] getPrimaryKeyColumns(String catalog, String schema, String table) throws Exception {
    // Takes the table's columns with system columns included and keeps those flagged as keys.
    Variable columns = getColumnsWithOptions(catalog, schema, table, true);
    Variable keyColumns = new Variable();
    for (Expression expression : columns.toArray()) {
      if (expression.isKey())
        keyColumns.add(expression); 
    } 
    return keyColumns.toArray();
  }
  
  private KeyInfo[] getKeyInfo(String catalog, String schema, String table) throws Exception {
    // Converts each column reference into key entries. A table with no references gets the shared
    // empty array.
    Variable columns = getColumnsWithOptions(catalog, schema, table, true);
    KeyInfoList keyList = null;
    for (int b = 0; b < columns.size(); b++) {
      Expression expression = columns.get(b);
      if (!BooleanUtils.isNullOrEmpty(expression.getReference())) {
        if (keyList == null)
          keyList = new KeyInfoList(); 
        keyList.addAll(SettingsParser.toKeyInfo(expression));
      } 
    } 
    if (keyList == null)
      return MetadataUtils.EMPTY_KEYS; 
    return keyList.toArray();
  }
  
  private boolean isCacheEnabled(MetadataCacheFlags cacheFlags) {
    // True when any of the eight cache flags is set.
    if (!cacheFlags.catalogs && !cacheFlags.parameters && !cacheFlags.indexes && !cacheFlags.procedures && !cacheFlags.schemas && !cacheFlags.keys && !cacheFlags.tables && !cacheFlags.columns)
      return false; 
    return true;
  }
  
  public CacheOptions getCacheMetadataSettings() {
    // Parses the unmasked connection string; any failure yields default options.
    CacheOptions cacheOptions;
    try {
      cacheOptions = CacheOptions.parse(getConnectionStringMasked(), null, null);
    } catch (Exception exception) {
      cacheOptions = new CacheOptions();
    } 
    return cacheOptions;
  }
  
  private static Variable copyColumns(Variable columns) throws CacheException {
    // Returns copies numbered 0, 1, 2 and so on, with size 0, marked read-only, with the
    // auto-increment, case-sensitive, searchable, hidden, key and unique flags cleared and the
    // reference dropped. Nullability, type, precision, scale and description are kept. A null
    // input gives an empty result.
    List<Expression> copies = new ArrayList<Expression>();
    if (columns != null)
      for (int b = 0; b < columns.size(); b++) {
        Expression expression = columns.columnAt(b);
        copies.add(Expression.copyWith(expression, b, expression.getCatalogName(), expression.getSchemaName(), expression.getTableName(), expression.getBaseTableName(), expression.getColumnName(), expression.getBaseColumnName(), expression.getDataType(), 0, expression.getPrecision(), expression.getScale(), expression.isNullable(), false, false, false, true, false, false, false, expression.getDescription(), null));
      }  
    return new Variable(copies.toArray(new Expression[copies.size()]));
  }
  
  private static void putSetting(Hashtable settings, String propertyName, String value) {
    // Keys are lower-cased. A null value removes any existing entry instead of being stored,
    // because a Hashtable does not accept null values.
    String key = propertyName.toLowerCase();
    if (value == null) {
      if (settings.containsKey(key))
        settings.remove(key); 
    } else {
      settings.put(key, value);
    } 
  }
  
  private static boolean isDefaultExcludedProperty(String propertyName) {
    initDefaultExcludedProperties();
    for (int b = 0; b < sensitivePropertyNames.length; b++) {
      if (BooleanUtils.equalsIgnoreCase(sensitivePropertyNames[b], propertyName))
        return true; 
    } 
    return false;
  }
  
  private static void initDefaultExcludedProperties() {
    if (sensitivePropertyNames == null)
      sensitivePropertyNames = new String[] { "Logfile", "Verbosity", "schemacacheduration", "other" }; 
  }
  
  static String nextConnectionId() {
    // Returns the next counter value as a string.
    return connectionIdCounter.incrementAndGet() + "";
  }
  
  private static int findIndex(String[] names, String name) {
    // Returns the position of the first element matching by equalsIgnoreCase, or -1, including for
    // a null array.
    if (names != null)
      for (int b = 0; b < names.length; b++) {
        if (BooleanUtils.equalsIgnoreCase(names[b], name))
          return b; 
      }  
    return -1;
  }
  
  private static boolean isSpecialKey(MetadataFilter filter) {
    // True for filter types 2, 3, 4 and 6, the kinds the fetch methods reapply locally after a
    // push-down query; type 1 values are sent to the source instead.
    return (filter.type == 4 || filter.type == 2 || filter.type == 3 || filter.type == 6);
  }
  
  /**
   * Writes connection properties as a connection string under a bit mask. 0x1 sorts the keys. 0x10
   * and 0x20 mask values. 0x100, 0x200, 0x400, 0x800 and 0x1000 skip whole classes of properties.
   * 0x2000 skips values that are not strings. Values of cacheconnection and other are rebuilt
   * recursively with the same flags.
   */
  final class ConnectionStringBuilder {
    public static final int SORT_KEYS = 1;
    
    public static final int MASK_CACHE_KEYS = 16;
    
    public static final int MASK_SENSITIVE = 32;
    
    public static final int SKIP_PRIVATE = 256;
    
    public static final int SKIP_CACHE_EXCLUDED = 512;
    
    public static final int SKIP_TOKEN = 1024;
    
    public static final int SKIP_LOGGING = 2048;
    
    public static final int SKIP_HIDDEN = 4096;
    
    public static final int SKIP_OBJECTS = 8192;
    
    private static final String MASK_VALUE = "*****";
    
    private CoreJiraConnection owner;
    
    private Hashtable<String, Object> propertyMap;
    
    private List<String> items;
    
    private int flags;
    
    public ConnectionStringBuilder(CoreJiraConnection connection) {
      this.owner = connection;
      // Reads the connection's live property table, not a copy.
      this.propertyMap = connection.properties;
    }
    
    /**
     * Used for nested strings; takes a parsed table and the outer builder's flags.
     */
    private ConnectionStringBuilder(CoreJiraConnection connection, Hashtable<String, Object> properties, int flags) {
      this.owner = connection;
      this.propertyMap = properties;
      this.flags = flags;
    }
    
    public void setFlags(int flags) {
      this.flags = flags;
    }
    
    public void addItem(String propertyName) {
      if (this.items == null)
        this.items = new ArrayList<String>(); 
      this.items.add(propertyName);
    }
    
    /**
     * Names come from the table. Items registered by addItem are written when met, before any skip
     * rule is checked. The skip bits then decide whether the name is also written by the normal
     * path.
     */
    public String build() {
      ConnectionStringWriter writer = new ConnectionStringWriter();
      Vector<String> propertyNames = new Vector<String>();
      Enumeration<String> enumeration = this.propertyMap.keys();
      while (enumeration.hasMoreElements())
        propertyNames.add(enumeration.nextElement()); 
      if ((this.flags & 0x1) > 0)
        Collections.sort(propertyNames); 
      for (int b = 0; b < propertyNames.size(); b++) {
        String propertyName = propertyNames.elementAt(b);
        if (this.items != null)
          for (String item : this.items) {
            if (BooleanUtils.equalsIgnoreCase(item, propertyName))
              appendItem(writer, propertyName); 
          }  
        if ((this.flags & 0x100) > 0 && this.owner.isPrivateProperty(propertyName))
          continue; 
        if ((this.flags & 0x200) > 0 && this.owner.isExcludedFromCacheKey(propertyName))
          continue; 
        if ((this.flags & 0x400) > 0 && this.owner.isTokenProperty(propertyName))
          continue; 
        if ((this.flags & 0x800) > 0 && this.owner.isLoggingProperty(propertyName))
          continue; 
        if ((this.flags & 0x1000) > 0 && this.owner.isHiddenProperty(propertyName))
          continue; 
        appendItem(writer, propertyName);
      } 
      return writer.build();
    }
    
    private void appendItem(ConnectionStringWriter writer, String propertyName) {
      // connectionobject is never written. A value that is not a string is dropped under 0x2000
      // and otherwise written as its hashCode. Masking replaces the value with five asterisks.
      if (propertyName.equals("connectionobject"))
        return; 
      Object rawValue = this.propertyMap.get(propertyName);
      String value;
      if (!(rawValue instanceof String)) {
        if ((this.flags & 0x2000) > 0)
          return; 
        value = "" + rawValue.hashCode();
      } else {
        value = (String)rawValue;
      } 
      if ((this.flags & 0x10) > 0 && this.owner.isCacheKeyProperty(propertyName))
        value = "*****"; 
      if ((this.flags & 0x20) > 0 && this.owner.isSensitiveProperty(propertyName))
        value = "*****"; 
      // Nested connection strings are parsed and rebuilt with the same flags, so values inside
      // them are masked by the same rules.
      if (BooleanUtils.equalsIgnoreCase("cacheconnection", propertyName) || BooleanUtils.equalsIgnoreCase("other", propertyName))
        value = (new ConnectionStringBuilder(this.owner, parseProperties(value), this.flags)).build(); 
      writer.append(propertyName, value);
    }
    
    private Hashtable<String, Object> parseProperties(String connectionString) {
      // A tokenizer failure ends parsing, and the pairs read so far are kept.
      Hashtable<String, Object> properties = new Hashtable<String, Object>();
      try {
        PropertyTokenizer tokenizer = new PropertyTokenizer(connectionString);
        PropertyToken token;
        while ((token = tokenizer.next()) != null)
          properties.put(token.name, token.value); 
      } catch (Exception exception) {}
      return properties;
    }
  }
  
  /**
   * Slots filled by initExtensions; any of them may be null.
   */
  class ExtensionHolder {
    public ProviderOptions providerOptions;
    
    public DataTypeExtension dataTypeExtension;
    
    public FunctionResolver functionResolver;
    
    public BulkInfoColumns bulkInfoColumns;
    
    public Capabilities capabilities;
    
    public TableTypeProvider tableTypeProvider;
  }
  
  /**
   * Typed snapshot of the properties. Integer and Boolean fields are null when the property is
   * unset or cannot be parsed, so each caller chooses its own default.
   */
  class MetadataSettings {
    public Integer defaultColumnSize;
    
    public Integer defaultDecimalPrecision;
    
    public Integer defaultDecimalScale;
    
    public Integer defaultTimestampScale;
    
    public Integer booleanColumnSize;
    
    public Integer datetimeColumnSize;
    
    public Integer timeColumnSize;
    
    public Integer dateColumnSize;
    
    public String logFile;
    
    public String logModules;
    
    public Integer verbosity;
    
    public Integer maxPrecision;
    
    public Integer maxKeyColumnSize;
    
    public Boolean offline;
    
    public Boolean queryPassthrough;
    
    public Boolean disableTelemetry;
    
    public boolean returnCatalog;
    
    public boolean returnSchema;
    
    public boolean returnViewsAsTables;
    
    public String browsableSchemas;
    
    public String tables;
    
    public String views;
    
    public boolean upperCaseIdentifiers;
    
    public boolean convertDateTimeToGmt;
    
    private boolean loaded = false;
    
    public MetadataSettings() {}
    
    /**
     * Parses everything once; later calls return at once until reset() clears loaded.
     * DisableTelemetry falls back to the JVM system property of the same name. The passthrough
     * flag is read under the name given by QueryPassthroughAlternativeName.
     */
    public void load(CoreJiraConnection connection) {
      if (!this.loaded) {
        this.defaultColumnSize = getIntSetting(connection, "defaultcolumnsize");
        this.defaultDecimalPrecision = getIntSetting(connection, "defaultdecimalprecision");
        this.defaultDecimalScale = getIntSetting(connection, "defaultdecimalscale");
        this.defaultTimestampScale = getIntSetting(connection, "defaulttimestampscale");
        this.booleanColumnSize = getIntSetting(connection, "booleancolumnsize");
        this.datetimeColumnSize = getIntSetting(connection, "datetimecolumnsize");
        this.dateColumnSize = getIntSetting(connection, "datecolumnsize");
        this.timeColumnSize = getIntSetting(connection, "timecolumnsize");
        this.logFile = getLogFileSetting(connection);
        this.logModules = getLogModulesSetting(connection);
        this.verbosity = getIntSetting(connection, "Verbosity");
        this.maxPrecision = getIntSetting(connection, "maxprecision");
        this.maxKeyColumnSize = getIntSetting(connection, "MaxKeyColumnSize");
        this.offline = getBooleanSetting(connection, "offline");
        this.queryPassthrough = getBooleanSetting(connection, ProviderDefaults.INSTANCE.getString(SettingKey.QueryPassthroughAlternativeName, "QueryPassthrough"));
        this.disableTelemetry = getBooleanSetting(connection, "DisableTelemetry");
        if (this.disableTelemetry == null)
          this.disableTelemetry = getSystemBooleanSetting("DisableTelemetry"); 
        this.returnCatalog = connection.getBooleanProperty("ReturnCatalog", true);
        this.returnSchema = connection.getBooleanProperty("ReturnSchema", true);
        this.returnViewsAsTables = connection.getBooleanProperty("ReturnViewsAsTables", false);
        this.browsableSchemas = connection.getStringProperty("BrowsAbleSchemas");
        this.tables = connection.getStringProperty("Tables");
        this.views = connection.getStringProperty("Views");
        this.upperCaseIdentifiers = connection.getBooleanProperty("UpperCaseIdentifiers", false);
        this.convertDateTimeToGmt = connection.getBooleanProperty("convertdatetimetogmt", false);
        this.loaded = true;
      } 
    }
    
    public void reset() {
      this.loaded = false;
    }
    
    private String getLogModulesSetting(CoreJiraConnection connection) {
      return connection.getStringProperty("Logmodules");
    }
    
    private String getLogFileSetting(CoreJiraConnection connection) {
      // A relative name without :// is joined to the location, or to the working directory when
      // there is none. Errors keep the name as given.
      String fileName = connection.getStringProperty("Logfile");
      if (fileName != null && fileName.length() > 0 && !BooleanUtils.isAbsolutePath(fileName) && fileName.indexOf("://") < 0)
        try {
          fileName = BooleanUtils.combinePath(connection.getLocationPath(), fileName);
        } catch (Exception exception) {} 
      return fileName;
    }
    
    private Integer getIntSetting(CoreJiraConnection connection, String propertyName) {
      // An empty value gives null, and a parse exception also gives null rather than the parser's
      // default.
      String value = connection.getStringProperty(propertyName);
      if (!BooleanUtils.isNullOrEmpty(value))
        try {
          return BooleanUtils.parseInt(value, 0);
        } catch (Exception exception) {
          return null;
        }  
      return null;
    }
    
    private Boolean getBooleanSetting(CoreJiraConnection connection, String propertyName) {
      String value = connection.getStringProperty(propertyName);
      if (!BooleanUtils.isNullOrEmpty(value))
        try {
          return BooleanUtils.parseBoolean(value, false);
        } catch (Exception exception) {
          return null;
        }  
      return null;
    }
    
    private Boolean getSystemBooleanSetting(String propertyName) {
      // Reads a JVM system property, with the same handling of empty values and errors.
      String value = System.getProperty(propertyName);
      if (!BooleanUtils.isNullOrEmpty(value))
        try {
          return BooleanUtils.parseBoolean(value, false);
        } catch (Exception exception) {
          return null;
        }  
      return null;
    }
  }
  
  /** Wraps the primary data access, logging each metadata query and applying the catalog/schema visibility settings. */
  class LoggingMetadataDataAccess extends DelegatingDataAccess implements OperationDataAccess {
    private CoreJiraConnection connection;
    
    /**
     * Keeps the owning connection for its settings and logger; calls to the delegate go through
     * the base class.
     */
    public LoggingMetadataDataAccess(Session2 delegate, CoreJiraConnection connection) {
      super(connection, delegate);
      this.connection = connection;
    }
    
    @Override
    public CatalogInfo[] getCatalogs() throws Exception {
      this.connection.logMessage(Messages.get("Executing catalog query"), 2, "META", "Schema");
      long startTime = System.currentTimeMillis();
      try {
        CatalogInfo[] catalogs = getDelegate().getCatalogs();
        if (catalogs != null) {
          this.connection.metadataSettings.load(this.connection);
          if (!this.connection.metadataSettings.returnCatalog)
            catalogs = new CatalogInfo[0]; 
        } 
        long endTime = System.currentTimeMillis();
        this.connection.logMessage(BooleanUtils.format("{0}{1}{2}", new String[] { Messages.get("Executed  catalog query"), " ", Messages.get("Success: {0} results ({1} ms)", Integer.valueOf((catalogs == null) ? 0 : catalogs.length), Long.valueOf(endTime - startTime)) }), 1, "META", "Schema");
        return catalogs;
      } catch (Exception exception) {
        this.connection.logMessage(BooleanUtils.format("{0}{1}{2}", new String[] { Messages.get("Executed  catalog query"), " ", Messages.get("Error: {0}", new Object[] { BooleanUtils.getErrorMessage(exception) }) }), 1, "META", "Schema");
        throw exception;
      } 
    }
    
    @Override
    public SchemaInfo[] getSchemas(String catalog) throws Exception {
      this.connection.logMessage(Messages.get("Executing schema query: [{0}]", new Object[] { (catalog == null) ? "<NULL>" : catalog }), 2, "META", "Schema");
      long startTime = System.currentTimeMillis();
      try {
        SchemaInfo[] schemas = getDelegate().getSchemas(catalog);
        if (schemas != null) {
          this.connection.metadataSettings.load(this.connection);
          MetadataSettings metadataSettings = this.connection.metadataSettings;
          if (!metadataSettings.returnCatalog || !metadataSettings.returnSchema) {
            SchemaInfo[] adjustedSchemas = new SchemaInfo[schemas.length];
            for (int b = 0; b < schemas.length; b++) {
              SchemaInfo schemaInfo = schemas[b];
              String catalogName = schemaInfo.getCatalog();
              String schemaName = schemaInfo.getSchema();
              boolean changed = false;
              if (!metadataSettings.returnCatalog && catalogName != null) {
                catalogName = null;
                changed = true;
              } 
              if (!metadataSettings.returnSchema && schemaName != null) {
                schemaName = null;
                changed = true;
              } 
              if (changed) {
                adjustedSchemas[b] = SchemaInfo.copyWith(schemaInfo, catalogName, schemaName);
              } else {
                adjustedSchemas[b] = schemaInfo;
              } 
            } 
            schemas = adjustedSchemas;
          } 
        } 
        long endTime = System.currentTimeMillis();
        this.connection.logMessage(BooleanUtils.format("{0}{1}{2}", new String[] { Messages.get("Executed  schema query: [{0}]", new Object[] { (catalog == null) ? "<NULL>" : catalog }), " ", Messages.get("Success: {0} results ({1} ms)", Integer.valueOf((schemas == null) ? 0 : schemas.length), Long.valueOf(endTime - startTime)) }), 1, "META", "Schema");
        return schemas;
      } catch (Exception exception) {
        this.connection.logMessage(BooleanUtils.format("{0}{1}{2}", new String[] { Messages.get("Executed  schema query: [{0}]", new Object[] { (catalog == null) ? "<NULL>" : catalog }), " ", Messages.get("Error: {0}", new Object[] { BooleanUtils.getErrorMessage(exception) }) }), 1, "META", "Schema");
        throw exception;
      } 
    }
    
    @Override
    public TableEntry[] getTables(String catalog, String schema, String table, String[] types) throws Exception {
      this.connection.logMessage(Messages.get("Executing table schema query: [{0}]", new Object[] { (table == null) ? "<NULL>" : table }), 2, "META", "Schema");
      long startTime = System.currentTimeMillis();
      try {
        TableEntry[] tables = queryTables(catalog, schema, table, types);
        long endTime = System.currentTimeMillis();
        this.connection.logMessage(BooleanUtils.format("{0}{1}{2}", new String[] { Messages.get("Executed  table schema query: Table: [{0}]", new Object[] { (table == null) ? "<NULL>" : table }), " ", Messages.get("Success: {0} results ({1} ms)", Integer.valueOf((tables == null) ? 0 : tables.length), Long.valueOf(endTime - startTime)) }), 1, "META", "Schema");
        return tables;
      } catch (Exception exception) {
        this.connection.logMessage(BooleanUtils.format("{0}{1}{2}", new String[] { Messages.get("Executed  table schema query: Table: [{0}]", new Object[] { (table == null) ? "<NULL>" : table }), " ", Messages.get("Error: {0}", new Object[] { BooleanUtils.getErrorMessage(exception) }) }), 1, "META", "Schema");
        throw exception;
      } 
    }
    
    @Override
    public Expression[] getColumns(String catalog, String schema, String table) throws Exception {
      this.connection.logMessage(Messages.get("Executing column schema query: [{0}]", new Object[] { (table == null) ? "<NULL>" : table }), 2, "META", "Schema");
      long startTime = System.currentTimeMillis();
      try {
        Expression[] columns = getDelegate().getColumns(catalog, schema, table);
        this.connection.metadataSettings.load(this.connection);
        boolean upperCaseIdentifiers = this.connection.metadataSettings.upperCaseIdentifiers;
        boolean returnCatalog = this.connection.metadataSettings.returnCatalog;
        boolean returnSchema = this.connection.metadataSettings.returnSchema;
        boolean renumberOrdinals = (CoreJiraConnection.findIndex((String[])this.connection.getPropertyValue(SettingKey.QueryFullMetadata), "Columns") > -1) ? true : false;
        if (upperCaseIdentifiers || !returnCatalog || !returnSchema || renumberOrdinals) {
          int nextOrdinal = 0;
          for (int b2 = 0; b2 < columns.length; b2++) {
            Expression expression = columns[b2];
            String catalogName = expression.getCatalogName();
            String schemaName = expression.getSchemaName();
            String tableName = expression.getTableName();
            String columnName = expression.getColumnName();
            int ordinal = expression.getOrdinal();
            boolean changed = false;
            if (!returnCatalog && catalogName != null) {
              catalogName = null;
              changed = true;
            } 
            if (!returnSchema && schemaName != null) {
              schemaName = null;
              changed = true;
            } 
            if (upperCaseIdentifiers) {
              catalogName = BooleanUtils.toUpperCase(catalogName);
              schemaName = BooleanUtils.toUpperCase(schemaName);
              tableName = BooleanUtils.toUpperCase(tableName);
              columnName = BooleanUtils.toUpperCase(columnName);
              changed = true;
            } 
            // Ordinals restart at 0 whenever the catalog, schema or table differs from the
            // previous row, so rows A.x, A.y and B.z get ordinals 0, 1 and 0.
            if (renumberOrdinals) {
              if (b2 > 0) {
                Expression previousColumn = columns[b2 - 1];
                if (!BooleanUtils.equalsIgnoreCase(tableName, previousColumn.getTableName()) || !BooleanUtils.equalsIgnoreCase(schemaName, previousColumn.getSchemaName()) || !BooleanUtils.equalsIgnoreCase(catalogName, previousColumn.getCatalogName()))
                  nextOrdinal = 0; 
              } 
              if (ordinal != nextOrdinal) {
                ordinal = nextOrdinal;
                changed = true;
              } 
              nextOrdinal++;
            } 
            // Base table and base column names are set to the table and column names, upper-cased
            // when that setting is on.
            if (changed)
              columns[b2] = Expression.copyWith(expression, ordinal, catalogName, schemaName, tableName, tableName, columnName, columnName, expression.getDataType(), expression.getColumnSize(), expression.getPrecision(), expression.getScale(), expression.isNullable(), expression.isAutoIncrement(), expression.isCaseSensitive(), expression.isSearchable(), expression.isReadOnly(), expression.isHidden(), expression.isKey(), expression.isUnique(), expression.getDescription(), expression.getReference()); 
          } 
        } 
        long endTime = System.currentTimeMillis();
        this.connection.logMessage(BooleanUtils.format("{0}{1}{2}", new String[] { Messages.get("Executed  column schema query: [{0}]", new Object[] { (table == null) ? "<NULL>" : table }), " ", Messages.get("Success: {0} results ({1} ms)", Integer.valueOf((columns == null) ? 0 : columns.length), Long.valueOf(endTime - startTime)) }), 1, "META", "Schema");
        return columns;
      } catch (Exception exception) {
        this.connection.logMessage(BooleanUtils.format("{0}{1}{2}", new String[] { Messages.get("Executed  column schema query: [{0}]", new Object[] { (table == null) ? "<NULL>" : table }), " ", Messages.get("Error: {0}", new Object[] { BooleanUtils.getErrorMessage(exception) }) }), 1, "META", "Schema");
        throw exception;
      } 
    }
    
    @Override
    public ProcedureInfo[] getProcedures(String catalog, String schema, String procedureName) throws Exception {
      this.connection.logMessage(Messages.get("Executing procedure schema query: [{0}]", new Object[] { (procedureName == null) ? "<NULL>" : procedureName }), 2, "META", "Schema");
      long startTime = System.currentTimeMillis();
      try {
        ProcedureInfo[] procedures = getDelegate().getProcedures(catalog, schema, procedureName);
        if (procedures != null) {
          this.connection.metadataSettings.load(this.connection);
          boolean upperCaseIdentifiers = this.connection.metadataSettings.upperCaseIdentifiers;
          boolean returnCatalog = this.connection.metadataSettings.returnCatalog;
          boolean returnSchema = this.connection.metadataSettings.returnSchema;
          if (upperCaseIdentifiers || !returnCatalog || !returnSchema) {
            int length = procedures.length;
            for (int b1 = 0; b1 < length; b1++) {
              ProcedureInfo procedure = procedures[b1];
              String catalogName = procedure.getCatalog();
              String schemaName = procedure.getSchema();
              String name = procedure.getName();
              boolean changed = false;
              if (!returnCatalog && catalogName != null) {
                catalogName = null;
                changed = true;
              } 
              if (!returnSchema && schemaName != null) {
                schemaName = null;
                changed = true;
              } 
              if (upperCaseIdentifiers) {
                catalogName = BooleanUtils.toUpperCase(catalogName);
                schemaName = BooleanUtils.toUpperCase(schemaName);
                name = BooleanUtils.toUpperCase(name);
                changed = true;
              } 
              if (changed)
                procedures[b1] = ProcedureInfo.copyWith(procedure, catalogName, schemaName, name, procedure.getDescription(), procedure.getProcedureType(), procedure.getRemarks()); 
            } 
          } 
        } 
        long endTime = System.currentTimeMillis();
        this.connection.logMessage(BooleanUtils.format("{0}{1}{2}", new String[] { Messages.get("Executed  procedure schema query: [{0}]", new Object[] { (procedureName == null) ? "<NULL>" : procedureName }), " ", Messages.get("Success: {0} results ({1} ms)", Integer.valueOf((procedures == null) ? 0 : procedures.length), Long.valueOf(endTime - startTime)) }), 1, "META", "Schema");
        return procedures;
      } catch (Exception exception) {
        this.connection.logMessage(BooleanUtils.format("{0}{1}{2}", new String[] { Messages.get("Executed  procedure schema query: [{0}]", new Object[] { (procedureName == null) ? "<NULL>" : procedureName }), " ", Messages.get("Error: {0}", new Object[] { BooleanUtils.getErrorMessage(exception) }) }), 1, "META", "Schema");
        throw exception;
      } 
    }
    
    @Override
    public ProcedureParameter[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception {
      this.connection.logMessage(Messages.get("Executing procedure parameters schema query: [{0}]", new Object[] { (procedure == null) ? "<NULL>" : procedure }), 2, "META", "Schema");
      long startTime = System.currentTimeMillis();
      try {
        ProcedureParameter[] parameters = getDelegate().getProcedureParameters(catalog, schema, procedure);
        if (parameters != null) {
          this.connection.metadataSettings.load(this.connection);
          boolean upperCaseIdentifiers = this.connection.metadataSettings.upperCaseIdentifiers;
          boolean returnCatalog = this.connection.metadataSettings.returnCatalog;
          boolean returnSchema = this.connection.metadataSettings.returnSchema;
          if (upperCaseIdentifiers || !returnCatalog || !returnSchema)
            for (int b = 0; b < parameters.length; b++) {
              ProcedureParameter parameter = parameters[b];
              String catalogName = parameter.getCatalogName();
              String schemaName = parameter.getSchemaName();
              String procedureName = parameter.getProcedureName();
              String parameterName = parameter.getParameterName();
              boolean changed = false;
              if (!returnCatalog && catalogName != null) {
                catalogName = null;
                changed = true;
              } 
              if (!returnSchema && schemaName != null) {
                schemaName = null;
                changed = true;
              } 
              if (upperCaseIdentifiers) {
                catalogName = BooleanUtils.toUpperCase(catalogName);
                schemaName = BooleanUtils.toUpperCase(schemaName);
                procedureName = BooleanUtils.toUpperCase(procedureName);
                parameterName = BooleanUtils.toUpperCase(parameterName);
                changed = true;
              } 
              if (changed)
                parameters[b] = ProcedureParameter.copyWith(parameter, parameter.getOrdinal(), parameter.getDirection(), catalogName, schemaName, procedureName, parameterName, parameter.getDataType(), parameter.getTypeName(), parameter.getSize(), parameter.getPrecision(), parameter.getScale(), parameter.isNullable(), parameter.getDescription(), parameter.getDefaultValue(), parameter.isOutput()); 
            }  
        } 
        long endTime = System.currentTimeMillis();
        this.connection.logMessage(BooleanUtils.format("{0}{1}{2}", new String[] { Messages.get("Executed  procedure parameters schema query: [{0}]", new Object[] { (procedure == null) ? "<NULL>" : procedure }), " ", Messages.get("Success: {0} results ({1} ms)", Integer.valueOf((parameters == null) ? 0 : parameters.length), Long.valueOf(endTime - startTime)) }), 1, "META", "Schema");
        return parameters;
      } catch (Exception exception) {
        this.connection.logMessage(BooleanUtils.format("{0}{1}{2}", new String[] { Messages.get("Executed  procedure parameters schema query: [{0}]", new Object[] { (procedure == null) ? "<NULL>" : procedure }), " ", Messages.get("Error: {0}", new Object[] { BooleanUtils.getErrorMessage(exception) }) }), 1, "META", "Schema");
        throw exception;
      } 
    }
    
    @Override
    public IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception {
      this.connection.logMessage(Messages.get("Executing indexes schema query: [{0}]", new Object[] { (table == null) ? "<NULL>" : table }), 2, "META", "Schema");
      long startTime = System.currentTimeMillis();
      try {
        IndexInfo[] indexes = getDelegate().getIndexes(catalog, schema, table);
        if (indexes != null) {
          this.connection.metadataSettings.load(this.connection);
          boolean upperCaseIdentifiers = this.connection.metadataSettings.upperCaseIdentifiers;
          boolean returnCatalog = this.connection.metadataSettings.returnCatalog;
          boolean returnSchema = this.connection.metadataSettings.returnSchema;
          if (upperCaseIdentifiers || !returnCatalog || !returnSchema)
            for (int b = 0; b < indexes.length; b++) {
              IndexInfo index = indexes[b];
              String catalogName = index.getCatalog();
              String schemaName = index.getSchema();
              String tableName = index.getTableName();
              String indexName = index.getIndexName();
              String columnName = index.getColumnName();
              boolean changed = false;
              if (!returnCatalog && catalogName != null) {
                catalogName = null;
                changed = true;
              } 
              if (!returnSchema && schemaName != null) {
                schemaName = null;
                changed = true;
              } 
              if (upperCaseIdentifiers) {
                catalogName = BooleanUtils.toUpperCase(catalogName);
                schemaName = BooleanUtils.toUpperCase(schemaName);
                tableName = BooleanUtils.toUpperCase(tableName);
                indexName = BooleanUtils.toUpperCase(indexName);
                columnName = BooleanUtils.toUpperCase(columnName);
                changed = true;
              } 
              if (changed)
                indexes[b] = IndexInfo.copyWith(index, catalogName, schemaName, tableName, columnName, indexName, index.isUnique(), index.isPrimary(), index.getOrdinal(), index.getSortOrder(), index.getType()); 
            }  
        } 
        long endTime = System.currentTimeMillis();
        this.connection.logMessage(BooleanUtils.format("{0}{1}{2}", new String[] { Messages.get("Executed  indexes schema query: [{0}]", new Object[] { (table == null) ? "<NULL>" : table }), " ", Messages.get("Success: {0} results ({1} ms)", Integer.valueOf((indexes == null) ? 0 : indexes.length), Long.valueOf(endTime - startTime)) }), 1, "META", "Schema");
        return indexes;
      } catch (MetadataWarning metadataWarning) {
        this.connection.logWarning(BooleanUtils.format("{0}{1}{2}", new String[] { Messages.get("Executed  indexes schema query: [{0}]", new Object[] { (table == null) ? "<NULL>" : table }), " ", Messages.get("Warning: {0}", new Object[] { BooleanUtils.getErrorMessage(metadataWarning) }) }), 2);
        throw metadataWarning;
      } catch (Exception exception) {
        this.connection.logMessage(BooleanUtils.format("{0}{1}{2}", new String[] { Messages.get("Executed  indexes schema query: [{0}]", new Object[] { (table == null) ? "<NULL>" : table }), " ", Messages.get("Error: {0}", new Object[] { BooleanUtils.getErrorMessage(exception) }) }), 1, "META", "Schema");
        throw exception;
      } 
    }
    
    @Override
    public Operation getOperation(String name) throws Exception {
      if (this.delegate instanceof OperationDataAccess)
        return ((OperationDataAccess)this.delegate).getOperation(name); 
      return null;
    }
    
    @Override
    public Operation getOperationInfo(String name) throws Exception {
      if (this.delegate instanceof OperationDataAccess)
        return ((OperationDataAccess)this.delegate).getOperationInfo(name); 
      return null;
    }
    
    @Override
    public KeyInfo[] getKeys(String catalog, String schema, String table, int kind) throws Exception {
      return getDelegate().getKeys(catalog, schema, table, kind);
    }
    
    /**
     * Applies the Tables and Views settings. When neither is set, or neither matches the requested
     * types, the delegate answers directly. Otherwise each list is resolved against the source's
     * entries of that kind. '*' includes them all. A listed name found in the source uses the
     * source entry, and a name not found is added as a new entry. Tables "*,Extra" over source {A,
     * B}, for example, gives A, B and Extra.
     */
    private TableEntry[] queryTables(String catalog, String schema, String table, String[] types) throws Exception {
      this.connection.metadataSettings.load(this.connection);
      MetadataSettings metadataSettings = this.connection.metadataSettings;
      String tablesSetting = null;
      String viewsSetting = null;
      if (types == null) {
        tablesSetting = metadataSettings.tables;
        viewsSetting = metadataSettings.views;
      } else {
        if (BooleanUtils.contains(types, "TABLE"))
          tablesSetting = metadataSettings.tables; 
        if (BooleanUtils.contains(types, "VIEW"))
          viewsSetting = metadataSettings.views; 
      } 
      TableList tables = new TableList();
      Session2 dataAccess = getDelegate();
      if (BooleanUtils.isNullOrEmpty(tablesSetting) && BooleanUtils.isNullOrEmpty(viewsSetting)) {
        tables.addAll(dataAccess.getTables(catalog, schema, table, types));
      } else {
        if (!BooleanUtils.isNullOrEmpty(tablesSetting)) {
          TableList sourceEntries = new TableList(
              dataAccess.getTables(catalog, schema, table, this.connection.getTableTypeProvider().getTableTypes()));
          TableList configuredEntries = new TableList();
          boolean includeAll = addConfiguredTables(tablesSetting, configuredEntries, true, catalog, schema);
          if (includeAll)
            tables.addAll(sourceEntries); 
          for (TableEntry entry : configuredEntries.entries()) {
            int i = sourceEntries.indexOf(entry.getCatalog(), entry.getSchema(), entry.getName());
            if (i > -1) {
              if (!includeAll)
                tables.add(sourceEntries.get(i)); 
              continue;
            } 
            tables.add(entry);
          } 
        } 
        if (!BooleanUtils.isNullOrEmpty(viewsSetting)) {
          TableList sourceEntries = new TableList(
              dataAccess.getTables(catalog, schema, table, this.connection.getTableTypeProvider().getViewTypes()));
          TableList configuredEntries = new TableList();
          boolean includeAll = addConfiguredTables(viewsSetting, configuredEntries, false, catalog, schema);
          if (includeAll)
            tables.addAll(sourceEntries); 
          for (TableEntry entry : configuredEntries.entries()) {
            int i = sourceEntries.indexOf(entry.getCatalog(), entry.getSchema(), entry.getName());
            if (i > -1) {
              if (!includeAll)
                tables.add(sourceEntries.get(i)); 
              continue;
            } 
            tables.add(entry);
          } 
        } 
      } 
      // Visibility and upper-casing then apply, and ReturnViewsAsTables relabels view types as
      // TABLE.
      if (metadataSettings.upperCaseIdentifiers || !metadataSettings.returnCatalog || !metadataSettings.returnSchema || metadataSettings.returnViewsAsTables) {
        int i = tables.size();
        for (int b = 0; b < i; b++) {
          TableEntry entry = tables.get(b);
          String catalogName = entry.getCatalog();
          String schemaName = entry.getSchema();
          String tableName = entry.getName();
          String tableType = entry.getType();
          boolean changed = false;
          if (!metadataSettings.returnCatalog && catalogName != null) {
            catalogName = null;
            changed = true;
          } 
          if (!metadataSettings.returnSchema && schemaName != null) {
            schemaName = null;
            changed = true;
          } 
          if (metadataSettings.upperCaseIdentifiers) {
            catalogName = BooleanUtils.toUpperCase(catalogName);
            schemaName = BooleanUtils.toUpperCase(schemaName);
            tableName = BooleanUtils.toUpperCase(tableName);
            changed = true;
          } 
          if (metadataSettings.returnViewsAsTables && BooleanUtils.contains(this.connection.getTableTypeProvider().getViewTypes(), tableType)) {
            tableType = "TABLE";
            changed = true;
          } 
          if (changed)
            tables.set(b, TableEntry.copyWith(entry, catalogName, schemaName, tableName, tableType, entry.getDescription(), entry.getOwner(), entry.isReadOnly())); 
        } 
      } 
      // When exactly TABLE is requested and views are reported as tables, the views are queried
      // recursively and appended, already relabeled.
      if (metadataSettings.returnViewsAsTables && types != null && types.length == 1 && BooleanUtils.equalsIgnoreCase("TABLE", types[0]))
        tables.addAll(queryTables(catalog, schema, table, this.connection.getTableTypeProvider().getViewTypes())); 
      return tables.toArray();
    }
    
    /**
     * Turns a Tables or Views list into entries for the target catalog and schema. The query's
     * values are used when the provider supports several and they were given; otherwise the
     * current ones are used. Returns whether '*' appeared.
     */
    private boolean addConfiguredTables(String setting, TableList entries, boolean isTable, String catalog, String schema) throws Exception {
      if (BooleanUtils.isNullOrEmpty(setting))
        return false; 
      boolean supportsOnlyCatalogOrSchema = this.connection.getBooleanValue(SettingKey.SupportsOnlyCatalogOrSchema, false);
      boolean supportsMultipleCatalogs = this.connection.getBooleanValue(SettingKey.SupportsMultipleCatalogs, false);
      boolean supportsMultipleSchemas = this.connection.getBooleanValue(SettingKey.SupportsMultipleSchemas, false);
      String currentCatalog = this.connection.getCatalog();
      String currentSchema = this.connection.getSchema();
      String targetCatalog = (supportsMultipleCatalogs && !BooleanUtils.isNullOrEmpty(catalog)) ? catalog : currentCatalog;
      String targetSchema = (supportsMultipleSchemas && !BooleanUtils.isNullOrEmpty(schema)) ? schema : currentSchema;
      boolean includeAll = false;
      for (String name : BooleanUtils.splitQuoted(setting, true, ',', true, true)) {
        if (name.equals("*")) {
          includeAll = true;
          continue;
        } 
        // Names are split into catalog, schema and table parts. For providers that support only a
        // catalog or only a schema, the qualifier is shifted or dropped so the single level lands
        // in the right slot.
        String[] parts = NameParser.split(new Node(name));
        if (supportsOnlyCatalogOrSchema && supportsMultipleCatalogs) {
          parts[0] = parts[1];
          parts[1] = null;
        } else if (supportsOnlyCatalogOrSchema && supportsMultipleSchemas) {
          parts[0] = null;
        } 
        // A multi-catalog or multi-schema provider cannot place a name that lacks the qualifier
        // when no current catalog or schema exists, so this throws.
        if (supportsMultipleCatalogs && BooleanUtils.isNullOrEmpty(parts[0]) && BooleanUtils.isNullOrEmpty(this.connection.getCatalog()))
          throw ErrorFactory.create("Core", "The catalog needs to be specified in the TABLE or VIEW property.", new Object[0]); 
        if (supportsMultipleSchemas && BooleanUtils.isNullOrEmpty(parts[1]) && BooleanUtils.isNullOrEmpty(this.connection.getSchema()))
          throw ErrorFactory.create("Core", "The schema needs to be specified in the TABLE or VIEW property.", new Object[0]); 
        // Names qualified with another catalog or schema are skipped. Missing parts take the
        // target values, and the table part is upper-cased when that setting is on.
        if ((parts[0] != null && !BooleanUtils.equalsIgnoreCase(parts[0], targetCatalog)) || (parts[1] != null && !BooleanUtils.equalsIgnoreCase(parts[1], targetSchema)))
          continue; 
        parts[0] = (parts[0] == null) ? targetCatalog : parts[0];
        parts[1] = (parts[1] == null) ? targetSchema : parts[1];
        parts[2] = this.connection.metadataSettings.upperCaseIdentifiers ? BooleanUtils.toUpperCase(parts[2]) : parts[2];
        entries.add(new TableEntry(parts[0], parts[1], parts[2], isTable ? "TABLE" : "VIEW", null, null, false, null));
      } 
      return includeAll;
    }
  }
}
