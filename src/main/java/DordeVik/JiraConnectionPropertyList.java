/*
 * Supplies the connection-property catalog for a JIRA data provider as one flat array of strings,
 * fifteen entries per property. getConnectionProperties builds a new array from literals on every
 * call, so each caller gets its own array and no state is shared between calls. Readers must walk
 * the array in strides of fifteen. A row with a missing or extra entry shifts every later property
 * out of line, and no error is raised. Every entry is a string, including numbers and booleans, so
 * callers must parse any value they need as another type.
 */
package DordeVik;

/**
 * Implements ConnectionPropertyProvider with no fields, so instances hold no state and any one
 * serves as well as another. Within each row, the first six entries are the name, display name, a
 * type tag ("String", "boolean" or "int"), a default value, a comma-separated list of allowed
 * values (empty when the value is free-form) and a description. For example, AuthScheme defaults
 * to "Auto" and allows "Auto,OAuth,Basic,Crowd,OKTA,LDAP". Path defaults such as CacheLocation
 * keep a literal %APPDATA% token, and nothing in this class expands it.
 */
class JiraConnectionPropertyList implements ConnectionPropertyProvider {

  /**
   * The next nine entries of each row are a "true"/"false" flag, a category name such as "OAuth"
   * or "Caching" (empty when the row has no category), a second "true"/"false" flag and a marker
   * of "SENSITIVE", "PASSWORD" or empty. Then come an ordinal and a numeric code that matches the
   * category in these rows: Authentication 1, OAuth 10, Caching 40, Proxy 26. A dependency
   * follows, such as "FirewallServer=NotEmpty", then a "true"-or-empty flag and space-separated
   * hints like "FILESELECTOR" or "OAUTHREQ CATORDINAL=1". From AllowLoadLocalInfile on, each row
   * has an empty description and "false" as its ninth entry.
   */
  @Override
  public String[] getConnectionProperties()  {
    String flavor = SystemInfo.getPlatformName();
    boolean unix = false;
    boolean mac = false;

    if (SystemInfo.matches("Unix", flavor))  {
      unix = true;
    } else if (SystemInfo.matches("Mac", flavor))  {
      mac = true;
    }
    // Each property takes 15 consecutive entries, starting with its name and display name.
    return new String[] {
        "APIToken", "API Token", "String", "", "",
        "APIToken of the currently authenticated user.", "true", "Authentication", "true", "SENSITIVE", "7", "1", "AuthScheme=BASIC", "", "",

        "AuthKey", "Auth Key", "String", "", "",
        "The authentication secret used to request and obtain the OAuth Access Token.", "false", "OAuth", "true", "SENSITIVE", "32", "10", "OAuthVersion=1.0", "", "OAUTHFIELD",

        "AuthScheme", "Auth Scheme", "String", "Auto", "Auto,OAuth,Basic,Crowd,OKTA,LDAP",
        "The type of authentication to use when connecting to JIRA.", "false", "Authentication", "true", "", "1", "1", "", "", "",

        "AuthToken", "Auth Token", "String", "", "",
        "The authentication token used to request and obtain the OAuth Access Token.", "false", "OAuth", "true", "SENSITIVE", "31", "10", "OAuthVersion=1.0", "", "OAUTHFIELD",

        "AutoCache", "Auto Cache", "boolean", "false", "",
        "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .", "false", "Caching", "true", "", "1", "40", "", "", "",

        "BatchSize", "Batch Size", "int", "0", "",
        "The maximum size of each batch operation to submit.", "false", "", "true", "", "", "99", "", "", "",

        "BrowsableSchemas", "Browsable Schemas", "String", "", "",
        "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.", "false", "Schema", "true", "", "2", "35", "", "", "",

        "CacheConnection", "Cache Connection", "String", "", "",
        "The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.", "false", "Caching", "true", "", "5", "40", "", "", "",

        "CacheDriver", "Cache Driver", "String", "", "",
        "The database driver to be used to cache data.", "false", "Caching", "true", "", "3", "40", "", "", "",

        "CacheLocation", "Cache Location", "String", "%APPDATA%\\AcmeSoft\\JIRA Data Provider", "",
        "Specifies the path to the cache when caching to a file.", "false", "Caching", "true", "", "10", "40", "", "", "FOLDERSELECTOR",

        "CacheMetadata", "Cache Metadata", "boolean", "false", "",
        "This property determines whether or not to cache the table metadata to a file store.", "false", "Caching", "true", "", "20", "40", "", "", "",

        "CacheTolerance", "Cache Tolerance", "int", "600", "",
        "The tolerance for stale data in the cache specified in seconds when using AutoCache .", "false", "Caching", "true", "", "15", "40", "", "", "",

        "CallbackURL", "Callback URL", "String", "", "",
        "The OAuth callback URL to return to when authenticating. This value must match the callback URL you specify in your app settings.", "false", "OAuth", "true", "", "15", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1",

        "CertificateStore", "Certificate Store", "String", "", "",
        "The certificate store used for JIRA authentication.", "false", "OAuth", "true", "", "42", "10", "OAuthVersion=1.0", "", "FILESELECTOR",

        "CertificateStorePassword", "Certificate Store Password", "String", "", "",
        "The password of the certificate store used with Jira authentication.", "false", "OAuth", "true", "PASSWORD", "44", "10", "OAuthVersion=1.0", "", "",

        "CertificateStoreType", "Certificate Store Type", "String", "USER", "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_BLOB,P10BFILE,SSHPUBLIC_KEY_FILE,PPKFILE,XMLFILE,XMLBLOB",
        "The type of certificate store used with Jira Private Application authentication.", "false", "OAuth", "true", "", "41", "10", "OAuthVersion=1.0", "", "",

        "CertificateSubject", "Certificate Subject", "String", "", "",
        "The subject of the certificate used with Jira Private Application authentication.", "false", "OAuth", "true", "", "43", "10", "OAuthVersion=1.0", "", "",

        "CloudId", "Cloud Id", "String", "", "",
        "The Cloud Id for the Atlassian site that was authorized.", "false", "OAuth", "true", "", "17", "10", "OAuthVersion=2.0", "true", "",

        "ConnectionLifeTime", "Connection Life Time", "int", "0", "",
        "The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.", "false", "", "true", "", "", "99", "UseConnectionPooling=true", "", "",

        "ConnectOnOpen", "Connect On Open", "boolean", "false", "",
        "This property species whether to connect to the JIRA when the connection is opened.", "false", "", "true", "", "", "99", "", "", "",

        "FirewallPassword", "Firewall Password", "String", "", "",
        "A password used to authenticate to a proxy-based firewall.", "false", "Firewall", "true", "PASSWORD", "5", "25", "FirewallServer=NotEmpty", "", "",

        "FirewallPort", "Firewall Port", "int", "0", "",
        "The TCP port for a proxy-based firewall.", "false", "Firewall", "true", "", "3", "25", "FirewallServer=NotEmpty", "", "",

        "FirewallServer", "Firewall Server", "String", "", "",
        "The name or IP address of a proxy-based firewall.", "false", "Firewall", "true", "", "2", "25", "FirewallType=TUNNEL,SOCKS4,SOCKS5", "", "",

        "FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5",
        "The protocol used by a proxy-based firewall.", "false", "Firewall", "true", "", "1", "25", "", "", "",

        "FirewallUser", "Firewall User", "String", "", "",
        "The user name to use to authenticate with a proxy-based firewall.", "false", "Firewall", "true", "", "4", "25", "FirewallServer=NotEmpty", "", "",

        "IncludeCustomFields", "Include Custom Fields", "boolean", "false", "",
        "A boolean indicating if you would like to include custom fields in the column listing.", "false", "", "true", "", "", "", "", "", "",

        "InitiateOAuth", "Initiate OAuth", "String", "OFF", "OFF,GETANDREFRESH,REFRESH",
        "Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.", "false", "OAuth", "true", "", "1", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1",

        "Location", "Location", "String", "%APPDATA%\\AcmeSoft\\JIRA Data Provider\\Schema", "",
        "A path to the directory that contains the schema files defining tables, views, and stored procedures.", "false", "Schema", "true", "", "1", "35", "", "", "DEFAULT FOLDERSELECTOR",

        "Logfile", "Logfile", "String", "", "",
        "A filepath which designates the name and location of the log file.", "false", "Logging", "true", "", "1", "30", "", "", "FILESELECTOR",

        "LogModules", "Log Modules", "String", "", "",
        "Core modules to be included in the log file.", "false", "Logging", "true", "", "6", "30", "", "", "",

        "MaxLogFileCount", "Max Log File Count", "int", "-1", "",
        "A string specifying the maximum file count of log files.", "false", "Logging", "true", "", "11", "30", "Logfile=NotEmpty", "", "",

        "MaxLogFileSize", "Max Log File Size", "String", "100MB", "",
        "A string specifying the maximum size in bytes for a log file (for example, 10 MB).", "false", "Logging", "true", "", "10", "30", "Logfile=NotEmpty", "", "",

        "MaxRows", "Max Rows", "int", "-1", "",
        "Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.", "false", "", "true", "", "", "99", "", "", "",

        "MaxThreads", "Max Threads", "String", "20", "",
        "Specifies the number of concurrent requests.", "false", "", "true", "", "", "99", "", "", "",

        "OAuthAccessToken", "OAuth Access Token", "String", "", "",
        "The access token for connecting using OAuth.", "true", "OAuth", "true", "SENSITIVE", "5", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "OAUTHREQ CATORDINAL=1",

        "OAuthAccessTokenSecret", "OAuth Access Token Secret", "String", "", "",
        "The OAuth access token secret for connecting using OAuth.", "true", "OAuth", "true", "SENSITIVE", "6", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "OAUTHREQ CATORDINAL=1",

        "OAuthClientId", "OAuth Client Id", "String", "", "",
        "The client ID assigned when you register your application with an OAuth authorization server.", "true", "OAuth", "true", "", "3", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "OAUTHFIELD CATORDINAL=1",

        "OAuthClientSecret", "OAuth Client Secret", "String", "", "",
        "The client secret assigned when you register your application with an OAuth authorization server.", "true", "OAuth", "true", "SENSITIVE", "4", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "OAUTHFIELD CATORDINAL=1",

        "OAuthExpiresIn", "OAuth Expires In", "String", "", "",
        "The lifetime in seconds of the OAuth AccessToken.", "false", "OAuth", "true", "", "37", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "CATORDINAL=1",

        "OAuthRefreshToken", "OAuth Refresh Token", "String", "", "",
        "The OAuth refresh token for the corresponding OAuth access token.", "false", "OAuth", "true", "SENSITIVE", "36", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "CATORDINAL=1",

        "OAuthSettingsLocation", "OAuth Settings Location", "String", "%APPDATA%\\AcmeSoft\\JIRA Data Provider\\OAuthSettings.txt", "",
        "The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH. Alternatively, this can be held in memory by specifying a value starting with memory://.", "false", "OAuth", "true", "", "10", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1 FILESELECTOR",

        "OAuthTokenTimestamp", "OAuth Token Timestamp", "String", "", "",
        "The Unix epoch timestamp in milliseconds when the current Access Token was created.", "false", "OAuth", "true", "", "40", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "CATORDINAL=1",

        "OAuthVerifier", "OAuth Verifier", "String", "", "",
        "The verifier code returned from the OAuth authorization URL.", "false", "OAuth", "true", "SENSITIVE", "30", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1",

        "OAuthVersion", "OAuth Version", "String", "1.0", "1.0,2.0",
        "The version of OAuth being used.", "false", "OAuth", "true", "", "2", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1",

        "Offline", "Offline", "boolean", "false", "",
        "Use offline mode to get the data from the cache instead of the live source.", "false", "Caching", "true", "", "16", "40", "", "", "",

        "Other", "Other", "String", "", "",
        "These hidden properties are used only in specific use cases.", "false", "", "true", "", "", "99", "", "", "",

        "Pagesize", "Pagesize", "int", "100", "",
        "The maximum number of results to return per page from JIRA.", "false", "", "true", "", "", "", "", "", "",

        "Password", "Password", "String", "", "",
        "The password used to authenticate the user.", "true", "Authentication", "true", "PASSWORD", "6", "1", "AuthScheme=Auto,Password,Basic,NTLM,Digest,Negotiate,SharePointOnline,AzureHDInsight", "", "",

        "PoolIdleTimeout", "Pool Idle Timeout", "int", "60", "",
        "The allowed idle time for a connection before it is closed.", "false", "", "true", "", "", "99", "UseConnectionPooling=true", "", "",

        "PoolMaxSize", "Pool Max Size", "int", "100", "",
        "The maximum connections in the pool.", "false", "", "true", "", "", "99", "UseConnectionPooling=true", "", "",

        "PoolMinSize", "Pool Min Size", "int", "1", "",
        "The minimum number of connections in the pool.", "false", "", "true", "", "", "99", "UseConnectionPooling=true", "", "",

        "PoolWaitTime", "Pool Wait Time", "int", "60", "",
        "The max seconds to wait for an available connection.", "false", "", "true", "", "", "99", "UseConnectionPooling=true", "", "",

        "ProxyAuthScheme", "Proxy Auth Scheme", "String", "BASIC", "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY",
        "The authentication type to use to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "", "4", "26", "ProxyAutoDetect=false", "", "",

        "ProxyAutoDetect", "Proxy Auto Detect", "boolean", "False", "",
        "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.", "false", "Proxy", "true", "", "1", "26", "", "", "",

        "ProxyExceptions", "Proxy Exceptions", "String", "", "",
        "A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .", "false", "Proxy", "true", "", "10", "26", "ProxyServer=NotEmpty", "", "",

        "ProxyPassword", "Proxy Password", "String", "", "",
        "A password to be used to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "PASSWORD", "6", "26", "ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY", "", "",

        "ProxyPort", "Proxy Port", "int", "80", "",
        "The TCP port the ProxyServer proxy is running on.", "false", "Proxy", "true", "", "3", "26", "ProxyServer=NotEmpty", "", "",

        "ProxyServer", "Proxy Server", "String", "", "",
        "The hostname or IP address of a proxy to route HTTP traffic through.", "false", "Proxy", "true", "", "2", "26", "ProxyAutoDetect=false", "", "",

        "ProxySSLType", "Proxy SSL Type", "String", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL",
        "The SSL type to use when connecting to the ProxyServer proxy.", "false", "Proxy", "true", "", "7", "26", "ProxyServer=NotEmpty", "", "",

        "ProxyUser", "Proxy User", "String", "", "",
        "A user name to be used to authenticate to the ProxyServer proxy.", "false", "Proxy", "true", "", "5", "26", "ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY", "", "",

        "PseudoColumns", "Pseudo Columns", "String", "", "",
        "This property indicates whether or not to include pseudo columns as columns to the table.", "false", "", "true", "", "", "99", "", "", "",

        "Readonly", "Readonly", "boolean", "false", "",
        "You can use this property to enforce read-only access to JIRA from the provider.", "false", "", "true", "", "", "99", "", "", "",

        "RTK", "RTK", "String", "", "",
        "The runtime key used for licensing.", "false", "", "true", "", "", "99", "", "", "",

        "SSLClientCert", "SSL Client Cert", "String", "", "",
        "The TLS/SSL client certificate store for SSL Client Authentication (2-way SSL).", "false", "SSL", "true", "SENSITIVE", "1", "20", "", "", "MULTILINE",

        "SSLClientCertPassword", "SSL Client Cert Password", "String", "", "",
        "The password for the TLS/SSL client certificate.", "false", "SSL", "true", "PASSWORD", "3", "20", "SSLClientCert=NotEmpty", "", "",

        "SSLClientCertSubject", "SSL Client Cert Subject", "String", "*", "",
        "The subject of the TLS/SSL client certificate.", "false", "SSL", "true", "", "4", "20", "SSLClientCert=NotEmpty", "", "",

        "SSLClientCertType", "SSL Client Cert Type", "String", "USER", "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB",
        "The type of key store containing the TLS/SSL client certificate.", "false", "SSL", "true", "", "2", "20", "SSLClientCert=NotEmpty", "", "",

        "SSLServerCert", "SSL Server Cert", "String", "", "",
        "The certificate to be accepted from the server when connecting using TLS/SSL.", "false", "SSL", "true", "", "11", "20", "", "", "MULTILINE",

        "SSOExchangeUrl", "SSO Exchange Url", "String", "", "",
        "The url used for consuming the SAML response and exchanging it with JIRA specific credentials.", "false", "SSO", "true", "", "11", "5", "", "", "",

        "SSOLoginURL", "SSO Login URL", "String", "", "",
        "The identity provider's login URL.", "false", "SSO", "true", "", "8", "5", "AuthScheme=ADFS,Okta,OneLogin,PingFederate", "", "",

        "SSOProperties", "SSO Properties", "String", "", "",
        "Additional properties required to connect to the identity provider in a semicolon-separated list.", "false", "SSO", "true", "", "10", "5", "AuthScheme=ADFS,Okta,OneLogin,PingFederate", "", "",

        "SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "true", "",
        "This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.", "false", "", "true", "", "", "99", "", "", "",

        "Tables", "Tables", "String", "", "",
        "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.", "false", "Schema", "true", "", "3", "35", "", "", "",

        "Timeout", "Timeout", "int", "60", "",
        "The value in seconds until the timeout error is thrown, canceling the operation.", "false", "", "true", "", "", "99", "", "", "ASTERIABASIC",

        "Timezone", "Timezone", "String", "", "",
        "Specify the timezone of the Jira instance in order to use the datetime filters accordingly and retrieve the results according to your timezone. An example of a timezone would be America/New_York.", "false", "", "true", "", "", "99", "", "", "",

        "URL", "URL", "String", "", "",
        "The URL to your JIRA endpoint.", "true", "Authentication", "true", "", "2", "1", "", "", "",

        "UseConnectionPooling", "Use Connection Pooling", "boolean", "False", "",
        "This property enables connection pooling.", "false", "", "true", "", "", "99", "", "", "",

        "UseDefaultOrderBy", "Use Default Order By", "boolean", "true", "",
        "Indicates if a default order by should be applied if none is specified in the query.", "false", "", "true", "", "", "99", "", "", "",

        "User", "User", "String", "", "",
        "The JIRA user account used to authenticate.", "true", "Authentication", "true", "", "5", "1", "AuthScheme=Auto,Password,Basic,NTLM,Digest,Negotiate,SharePointOnline,AzureHDInsight", "", "",

        "Verbosity", "Verbosity", "String", "1", "",
        "The verbosity level that determines the amount of detail included in the log file.", "false", "Logging", "true", "", "5", "30", "", "", "",

        "Views", "Views", "String", "", "",
        "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.", "false", "Schema", "true", "", "4", "35", "", "", "",

        "AllowLoadLocalInfile", "Allow Load Local Infile", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "AllowLocalInfile", "Allow Local Infile", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "BooleanAsBit", "Boolean As Bit", "boolean", "True", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "BooleanColumnSize", "Boolean Column Size", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "CacheCommandTimeout", "Cache Command Timeout", "String", "300", "",
        "", "false", "Caching", "false", "", "50", "40", "", "", "",

        "CacheOptions", "Cache Options", "String", "", "",
        "", "false", "Caching", "false", "", "53", "40", "", "", "",

        "CacheSchema", "Cache Schema", "String", "", "",
        "", "false", "Caching", "false", "", "25", "40", "", "", "",

        "CacheStatusConnection", "Cache Status Connection", "String", "", "",
        "", "false", "Caching", "false", "", "54", "40", "", "", "",

        "CacheStatusProvider", "Cache Status Provider", "String", "", "",
        "", "false", "Caching", "false", "", "55", "40", "", "", "",

        "CacheTransactionSize", "Cache Transaction Size", "String", "", "",
        "", "false", "Caching", "false", "", "56", "40", "", "", "",

        "Charset", "Charset", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "CheckPromptMode", "Check Prompt Mode", "boolean", "True", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "Class", "Class", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "ClientCulture", "Client Culture", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "ConnectTimeout", "Connect Timeout", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "ConvertDatetimeToGMT", "Convert Datetime To GMT", "boolean", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "Culture", "Culture", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "Database", "Database", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "DateStringFormat", "Date String Format", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "DateTimeStringFormat", "Date Time String Format", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "DbTable", "Db Table", "String", "", "",
        "", "false", "Spark", "false", "", "1", "51", "", "", "",

        "DefaultColumnSize", "Default Column Size", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "DefaultDecimalScale", "Default Decimal Scale", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "DefaultTimestampScale", "Default Timestamp Scale", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "DisableTelemetry", "Disable Telemetry", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "Driver", "Driver", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "EmptyDateValue", "Empty Date Value", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "EnabledScriptTypes", "Enabled Script Types", "String", "", "",
        "", "false", "", "false", "", "", "99", "", "", "",

        "EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "EncAlgo", "Enc Algo", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "EncIV", "Enc IV", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "EncKey", "Enc Key", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "EncKeyLen", "Enc Key Len", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "String", "False", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "String", "True", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "false", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "HideProperties", "Hide Properties", "String", "", "",
        "", "false", "", "false", "", "", "99", "", "", "",

        "IgnorePermissionsErrors", "Ignore Permissions Errors", "boolean", "false", "",
        "", "false", "", "false", "", "", "99", "", "", "",

        "IgnoreTypeErrors", "Ignore Type Errors", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "IgnoreTypes", "Ignore Types", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "IncludeSynonyms", "Include Synonyms", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "Jar", "Jar", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "JdbcURL", "Jdbc URL", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "LogPrefix", "Log Prefix", "String", "", "",
        "", "false", "Logging", "false", "", "20", "30", "", "", "",

        "MaxKeyColumnSize", "Max Key Column Size", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "MaxPrecision", "Max Precision", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "MinimumDateTime", "Minimum Date Time", "boolean", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "NotifyUsers", "Notify Users", "boolean", "true", "",
        "", "false", "", "false", "", "", "99", "", "", "",

        "OAuthEncryptKey", "OAuth Encrypt Key", "String", "", "",
        "", "false", "OAuth", "false", "SENSITIVE", "60", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "",

        "OdaDriverClass", "Oda Driver Class", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "OdaJndiName", "Oda Jndi Name", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "OdaPassword", "Oda Password", "String", "", "",
        "", "false", "", "false", "PASSWORD", "", "", "", "", "",

        "OdaPropertyConfigId", "Oda Property Config Id", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "OdaURL", "Oda URL", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "OdaUser", "Oda User", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "OEMKey", "OEM Key", "String", "", "",
        "", "false", "", "false", "SENSITIVE", "", "", "", "", "",

        "PreferredDateFormats", "Preferred Date Formats", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "PreloadDataLocation", "Preload Data Location", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "FILESELECTOR",

        "Prompt", "Prompt", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "ProviderPermissions", "Provider Permissions", "String", "All", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "PWD", "PWD", "String", "", "",
        "", "false", "", "false", "PASSWORD", "", "", "", "", "",

        "Query", "Query", "String", "", "",
        "", "false", "Spark", "false", "", "2", "51", "", "", "",

        "QueryCache", "Query Cache", "String", "", "",
        "", "false", "Caching", "false", "", "57", "40", "", "", "",

        "RemarksReporting", "Remarks Reporting", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "false", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "ReplaceInvalidTypesWithNull", "Replace Invalid Types With Null", "boolean", "false", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "false", "",
        "", "false", "Caching", "false", "", "58", "40", "", "", "",

        "ReplicateInterval", "Replicate Interval", "String", "", "",
        "", "false", "Caching", "false", "", "59", "40", "", "", "",

        "ReplicateStartDate", "Replicate Start Date", "String", "", "",
        "", "false", "Caching", "false", "", "60", "40", "", "", "",

        "ReturnCatalog", "Return Catalog", "boolean", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "ReturnSchema", "Return Schema", "boolean", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "ReturnViewsAsTables", "Return Views As Tables", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "Scope", "Scope", "String", "", "",
        "", "false", "OAuth", "false", "", "16", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "",

        "SelectMethod", "Select Method", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "SSLCert", "SSL Cert", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "MULTILINE",

        "SSOPassword", "SSO Password", "String", "", "",
        "", "false", "SSO", "false", "PASSWORD", "100", "5", "AuthScheme=ADFS,Okta,OneLogin,PingFederate", "", "",

        "SSOProvider", "SSO Provider", "String", "CROWD", "CROWD",
        "", "false", "SSO", "false", "", "101", "5", "AuthScheme=ADFS,Okta,OneLogin,PingFederate", "", "",

        "SSOUser", "SSO User", "String", "", "",
        "", "false", "SSO", "false", "", "99", "5", "AuthScheme=ADFS,Okta,OneLogin,PingFederate", "", "",

        "SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions", "boolean", "False", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions", "boolean", "False", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "TimeStringFormat", "Time String Format", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "TransactionAsBatch", "Transaction As Batch", "boolean", "false", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "UID", "UID", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "UseInternalSecurityAPI", "Use Internal Security API", "boolean", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "UserDefinedViews", "User Defined Views", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "Username", "Username", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "UserViewsSchemaName", "User Views Schema Name", "String", "", "",
        "", "false", "", "false", "", "", "", "", "", "",

        "UseSSO", "Use SSO", "boolean", "false", "",
        "", "false", "SSO", "false", "", "102", "5", "", "", "",

        "ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "String", "False", "",
        "", "false", "", "false", "", "", "", "", "", ""

    };
  }


}
