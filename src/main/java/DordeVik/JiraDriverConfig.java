/*
 * Holds fixed driver constants and static lookups for a JDBC driver: identity strings, a flattened
 * table of connection-property metadata, lists of password, secret and OAuth-token property names,
 * supported features, comparison operators and a key-to-value product-info switch. Every member is
 * static, so the class is used without an instance. The metadata method builds a new table on each
 * call, while the feature string and operator array are built on first call and then cached in
 * private static fields. Several methods pass straight through to other classes for setting
 * lookup, licensing, node id and telemetry.
 */
package DordeVik;

import java.util.ArrayList;
import java.util.List;

/**
 * The public string fields below are static but not final, so any code can reassign them at
 * runtime, and getProductInfo reads datasourceName live.
 */
public class JiraDriverConfig {
  /**
   * Kept as a string; the same digits also appear as a separate literal inside the "Version"
   * answer of getProductInfo, so changing this field does not change that answer.
   */
  public static String buildNumber = "7807";
  public static String jdbcPackage = "cdata.jdbc.jira";
  public static String productCode = "BJRGV";
  public static String datasourceName = "JIRA";
  /**
   * Prefix that connection URLs handled by this driver are expected to start with; the trailing
   * colon is part of the value.
   */
  public static String urlPrefix = "jdbc:jira:";
  public static String vendorName = "Acme Corp.";
  public static String vendorUrl = "www.acme.example";
  public static String copyrightNotice = "All rights reserved.";
  public static String jarName = "cdata.jdbc.jira.jar";

  /**
   * Builds a fresh metadata list on every call by appending fourteen strings per connection
   * property to one flat list, then wraps the resulting array in a PropertyMetadata. Nothing here
   * is cached, so each caller gets a new array and new wrapper. The record layout is positional
   * only: any line that adds or drops a single string shifts every later entry out of step. The
   * table holds 81 entries, i.e. 1134 strings.
   */
  public static PropertyMetadata getConnectionPropertyMetadata() {
    // Fourteen consecutive entries per connection property, flattened in order.
    List data = new ArrayList();
    // Positions per entry: 0 display name, 1 description, 2 type (String, Integer or Boolean), 3
    // comma list of allowed values or empty, 4 default value as text, 5 category, 6 a
    // "true"/"false" flag, 7 always empty in this table, 8 another "true"/"false" flag, 9 empty,
    // PASSWORD or SENSITIVE, 10 the key without spaces, 11 and 12 numeric strings (sometimes
    // empty), 13 a condition or empty. Within a category, position 12 is constant and position 11
    // rises, e.g. Authentication entries use 12 = 1 with 11 = 1, 2, 5, 6, 7.
    data.add("Auth Scheme");data.add("The type of authentication to use when connecting to JIRA.");data.add("String");data.add("Auto,OAuth,Basic,Crowd,OKTA,LDAP");data.add("Auto");data.add("Authentication");data.add("false");data.add("");data.add("false");data.add("");data.add("AuthScheme");data.add("1");data.add("1");data.add("");
    // Position 6 is "true" here; in this table it is "true" only for URL, User, Password, API
    // Token and the four OAuth client-id, client-secret, access-token and token-secret entries.
    data.add("URL");data.add("The URL to your JIRA endpoint.");data.add("String");data.add("");data.add("");data.add("Authentication");data.add("true");data.add("");data.add("false");data.add("");data.add("URL");data.add("2");data.add("1");data.add("");
    // Position 13 has the form "Key=v1,v2,...": it names another entry's key, here AuthScheme,
    // followed by a comma list of values.
    data.add("User");data.add("The JIRA user account used to authenticate.");data.add("String");data.add("");data.add("");data.add("Authentication");data.add("true");data.add("");data.add("false");data.add("");data.add("User");data.add("5");data.add("1");data.add("AuthScheme=Auto,Password,Basic,NTLM,Digest,Negotiate,SharePointOnline,AzureHDInsight");
    // Position 9 set to PASSWORD; every key marked PASSWORD in this table also appears in the
    // passwordProperties array near the end of the class.
    data.add("Password");data.add("The password used to authenticate the user.");data.add("String");data.add("");data.add("");data.add("Authentication");data.add("true");data.add("");data.add("false");data.add("PASSWORD");data.add("Password");data.add("6");data.add("1");data.add("AuthScheme=Auto,Password,Basic,NTLM,Digest,Negotiate,SharePointOnline,AzureHDInsight");
    // Position 9 set to SENSITIVE; every key marked SENSITIVE in this table also appears in the
    // secretProperties array.
    data.add("API Token");data.add("APIToken of the currently authenticated user.");data.add("String");data.add("");data.add("");data.add("Authentication");data.add("true");data.add("");data.add("false");data.add("SENSITIVE");data.add("APIToken");data.add("7");data.add("1");data.add("AuthScheme=BASIC");
    data.add("SSO Login URL");data.add("The identity provider's login URL.");data.add("String");data.add("");data.add("");data.add("SSO");data.add("false");data.add("");data.add("false");data.add("");data.add("SSOLoginURL");data.add("8");data.add("5");data.add("AuthScheme=ADFS,Okta,OneLogin,PingFederate");
    data.add("SSO Properties");data.add("Additional properties required to connect to the identity provider in a semicolon-separated list.");data.add("String");data.add("");data.add("");data.add("SSO");data.add("false");data.add("");data.add("false");data.add("");data.add("SSOProperties");data.add("10");data.add("5");data.add("AuthScheme=ADFS,Okta,OneLogin,PingFederate");
    data.add("SSO Exchange Url");data.add("The url used for consuming the SAML response and exchanging it with JIRA specific credentials.");data.add("String");data.add("");data.add("");data.add("SSO");data.add("false");data.add("");data.add("false");data.add("");data.add("SSOExchangeUrl");data.add("11");data.add("5");data.add("");
    // Position 3 lists the allowed values, and position 4 gives the default, which is one of them.
    data.add("Initiate OAuth");data.add("Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.");data.add("String");data.add("OFF,GETANDREFRESH,REFRESH");data.add("OFF");data.add("OAuth");data.add("false");data.add("");data.add("false");data.add("");data.add("InitiateOAuth");data.add("1");data.add("10");data.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
    data.add("OAuth Version");data.add("The version of OAuth being used.");data.add("String");data.add("1.0,2.0");data.add("1.0");data.add("OAuth");data.add("false");data.add("");data.add("false");data.add("");data.add("OAuthVersion");data.add("2");data.add("10");data.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
    data.add("OAuth Client Id");data.add("The client ID assigned when you register your application with an OAuth authorization server.");data.add("String");data.add("");data.add("");data.add("OAuth");data.add("true");data.add("");data.add("false");data.add("");data.add("OAuthClientId");data.add("3");data.add("10");data.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
    data.add("OAuth Client Secret");data.add("The client secret assigned when you register your application with an OAuth authorization server.");data.add("String");data.add("");data.add("");data.add("OAuth");data.add("true");data.add("");data.add("false");data.add("SENSITIVE");data.add("OAuthClientSecret");data.add("4");data.add("10");data.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
    // Position 8 is "true" here; the six entries with this flag set (CloudId, OAuthAccessToken,
    // OAuthAccessTokenSecret, OAuthExpiresIn, OAuthRefreshToken, OAuthTokenTimestamp) are exactly
    // the names returned by getOAuthSettingNames.
    data.add("OAuth Access Token");data.add("The access token for connecting using OAuth.");data.add("String");data.add("");data.add("");data.add("OAuth");data.add("true");data.add("");data.add("true");data.add("SENSITIVE");data.add("OAuthAccessToken");data.add("5");data.add("10");data.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
    data.add("OAuth Access Token Secret");data.add("The OAuth access token secret for connecting using OAuth.");data.add("String");data.add("");data.add("");data.add("OAuth");data.add("true");data.add("");data.add("true");data.add("SENSITIVE");data.add("OAuthAccessTokenSecret");data.add("6");data.add("10");data.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
    // The backslashes in this default are Java escapes, so the stored string holds single
    // backslashes; the %APPDATA% token is kept as literal text.
    data.add("OAuth Settings Location");data.add("The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH. Alternatively, this can be held in memory by specifying a value starting with memory://.");data.add("String");data.add("");data.add("%APPDATA%\\Acme\\JIRA Data Provider\\OAuthSettings.txt");data.add("OAuth");data.add("false");data.add("");data.add("false");data.add("");data.add("OAuthSettingsLocation");data.add("10");data.add("10");data.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
    data.add("Callback URL");data.add("The OAuth callback URL to return to when authenticating. This value must match the callback URL you specify in your app settings.");data.add("String");data.add("");data.add("");data.add("OAuth");data.add("false");data.add("");data.add("false");data.add("");data.add("CallbackURL");data.add("15");data.add("10");data.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
    // The condition here refers to OAuthVersion rather than AuthScheme, and 2.0 is one of the two
    // values that the OAuth Version entry allows.
    data.add("Cloud Id");data.add("The Cloud Id for the Atlassian site that was authorized.");data.add("String");data.add("");data.add("");data.add("OAuth");data.add("false");data.add("");data.add("true");data.add("");data.add("CloudId");data.add("17");data.add("10");data.add("OAuthVersion=2.0");
    data.add("OAuth Verifier");data.add("The verifier code returned from the OAuth authorization URL.");data.add("String");data.add("");data.add("");data.add("OAuth");data.add("false");data.add("");data.add("false");data.add("SENSITIVE");data.add("OAuthVerifier");data.add("30");data.add("10");data.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
    data.add("Auth Token");data.add("The authentication token used to request and obtain the OAuth Access Token.");data.add("String");data.add("");data.add("");data.add("OAuth");data.add("false");data.add("");data.add("false");data.add("SENSITIVE");data.add("AuthToken");data.add("31");data.add("10");data.add("OAuthVersion=1.0");
    data.add("Auth Key");data.add("The authentication secret used to request and obtain the OAuth Access Token.");data.add("String");data.add("");data.add("");data.add("OAuth");data.add("false");data.add("");data.add("false");data.add("SENSITIVE");data.add("AuthKey");data.add("32");data.add("10");data.add("OAuthVersion=1.0");
    data.add("OAuth Refresh Token");data.add("The OAuth refresh token for the corresponding OAuth access token.");data.add("String");data.add("");data.add("");data.add("OAuth");data.add("false");data.add("");data.add("true");data.add("SENSITIVE");data.add("OAuthRefreshToken");data.add("36");data.add("10");data.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
    data.add("OAuth Expires In");data.add("The lifetime in seconds of the OAuth AccessToken.");data.add("String");data.add("");data.add("");data.add("OAuth");data.add("false");data.add("");data.add("true");data.add("");data.add("OAuthExpiresIn");data.add("37");data.add("10");data.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
    data.add("OAuth Token Timestamp");data.add("The Unix epoch timestamp in milliseconds when the current Access Token was created.");data.add("String");data.add("");data.add("");data.add("OAuth");data.add("false");data.add("");data.add("true");data.add("");data.add("OAuthTokenTimestamp");data.add("40");data.add("10");data.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");
    data.add("Certificate Store Type");data.add("The type of certificate store used with Jira Private Application authentication.");data.add("String");data.add("USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_BLOB,P10BFILE,SSHPUBLIC_KEY_FILE,PPKFILE,XMLFILE,XMLBLOB");data.add("USER");data.add("OAuth");data.add("false");data.add("");data.add("false");data.add("");data.add("CertificateStoreType");data.add("41");data.add("10");data.add("OAuthVersion=1.0");
    data.add("Certificate Store");data.add("The certificate store used for JIRA authentication.");data.add("String");data.add("");data.add("");data.add("OAuth");data.add("false");data.add("");data.add("false");data.add("");data.add("CertificateStore");data.add("42");data.add("10");data.add("OAuthVersion=1.0");
    data.add("Certificate Subject");data.add("The subject of the certificate used with Jira Private Application authentication.");data.add("String");data.add("");data.add("");data.add("OAuth");data.add("false");data.add("");data.add("false");data.add("");data.add("CertificateSubject");data.add("43");data.add("10");data.add("OAuthVersion=1.0");
    data.add("Certificate Store Password");data.add("The password of the certificate store used with Jira authentication.");data.add("String");data.add("");data.add("");data.add("OAuth");data.add("false");data.add("");data.add("false");data.add("PASSWORD");data.add("CertificateStorePassword");data.add("44");data.add("10");data.add("OAuthVersion=1.0");
    data.add("SSL Client Cert");data.add("The TLS/SSL client certificate store for SSL Client Authentication (2-way SSL).");data.add("String");data.add("");data.add("");data.add("SSL");data.add("false");data.add("");data.add("false");data.add("SENSITIVE");data.add("SSLClientCert");data.add("1");data.add("20");data.add("");
    // NotEmpty in place of a value list ties this entry to SSLClientCert having any value at all.
    data.add("SSL Client Cert Type");data.add("The type of key store containing the TLS/SSL client certificate.");data.add("String");data.add("USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB");data.add("USER");data.add("SSL");data.add("false");data.add("");data.add("false");data.add("");data.add("SSLClientCertType");data.add("2");data.add("20");data.add("SSLClientCert=NotEmpty");
    data.add("SSL Client Cert Password");data.add("The password for the TLS/SSL client certificate.");data.add("String");data.add("");data.add("");data.add("SSL");data.add("false");data.add("");data.add("false");data.add("PASSWORD");data.add("SSLClientCertPassword");data.add("3");data.add("20");data.add("SSLClientCert=NotEmpty");
    // The default for this entry is a literal asterisk, the only default in the table that is not
    // a word, number or path.
    data.add("SSL Client Cert Subject");data.add("The subject of the TLS/SSL client certificate.");data.add("String");data.add("");data.add("*");data.add("SSL");data.add("false");data.add("");data.add("false");data.add("");data.add("SSLClientCertSubject");data.add("4");data.add("20");data.add("SSLClientCert=NotEmpty");
    data.add("SSL Server Cert");data.add("The certificate to be accepted from the server when connecting using TLS/SSL.");data.add("String");data.add("");data.add("");data.add("SSL");data.add("false");data.add("");data.add("false");data.add("");data.add("SSLServerCert");data.add("11");data.add("20");data.add("");
    data.add("Firewall Type");data.add("The protocol used by a proxy-based firewall.");data.add("String");data.add("NONE,TUNNEL,SOCKS4,SOCKS5");data.add("NONE");data.add("Firewall");data.add("false");data.add("");data.add("false");data.add("");data.add("FirewallType");data.add("1");data.add("25");data.add("");
    data.add("Firewall Server");data.add("The name or IP address of a proxy-based firewall.");data.add("String");data.add("");data.add("");data.add("Firewall");data.add("false");data.add("");data.add("false");data.add("");data.add("FirewallServer");data.add("2");data.add("25");data.add("FirewallType=TUNNEL,SOCKS4,SOCKS5");
    // Integer entries still carry their default as text, here "0", so readers of position 4 must
    // parse it according to position 2.
    data.add("Firewall Port");data.add("The TCP port for a proxy-based firewall.");data.add("Integer");data.add("");data.add("0");data.add("Firewall");data.add("false");data.add("");data.add("false");data.add("");data.add("FirewallPort");data.add("3");data.add("25");data.add("FirewallServer=NotEmpty");
    data.add("Firewall User");data.add("The user name to use to authenticate with a proxy-based firewall.");data.add("String");data.add("");data.add("");data.add("Firewall");data.add("false");data.add("");data.add("false");data.add("");data.add("FirewallUser");data.add("4");data.add("25");data.add("FirewallServer=NotEmpty");
    data.add("Firewall Password");data.add("A password used to authenticate to a proxy-based firewall.");data.add("String");data.add("");data.add("");data.add("Firewall");data.add("false");data.add("");data.add("false");data.add("PASSWORD");data.add("FirewallPassword");data.add("5");data.add("25");data.add("FirewallServer=NotEmpty");
    data.add("Proxy Auto Detect");data.add("This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.");data.add("Boolean");data.add("");data.add("False");data.add("Proxy");data.add("false");data.add("");data.add("false");data.add("");data.add("ProxyAutoDetect");data.add("1");data.add("26");data.add("");
    // A condition may also name a Boolean key with a single value, here ProxyAutoDetect=false.
    data.add("Proxy Server");data.add("The hostname or IP address of a proxy to route HTTP traffic through.");data.add("String");data.add("");data.add("");data.add("Proxy");data.add("false");data.add("");data.add("false");data.add("");data.add("ProxyServer");data.add("2");data.add("26");data.add("ProxyAutoDetect=false");
    // Conditions can chain: Proxy Port depends on ProxyServer being non-empty, and ProxyServer
    // itself depends on ProxyAutoDetect=false.
    data.add("Proxy Port");data.add("The TCP port the ProxyServer proxy is running on.");data.add("Integer");data.add("");data.add("80");data.add("Proxy");data.add("false");data.add("");data.add("false");data.add("");data.add("ProxyPort");data.add("3");data.add("26");data.add("ProxyServer=NotEmpty");
    data.add("Proxy Auth Scheme");data.add("The authentication type to use to authenticate to the ProxyServer proxy.");data.add("String");data.add("BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY");data.add("BASIC");data.add("Proxy");data.add("false");data.add("");data.add("false");data.add("");data.add("ProxyAuthScheme");data.add("4");data.add("26");data.add("ProxyAutoDetect=false");
    data.add("Proxy User");data.add("A user name to be used to authenticate to the ProxyServer proxy.");data.add("String");data.add("");data.add("");data.add("Proxy");data.add("false");data.add("");data.add("false");data.add("");data.add("ProxyUser");data.add("5");data.add("26");data.add("ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY");
    data.add("Proxy Password");data.add("A password to be used to authenticate to the ProxyServer proxy.");data.add("String");data.add("");data.add("");data.add("Proxy");data.add("false");data.add("");data.add("false");data.add("PASSWORD");data.add("ProxyPassword");data.add("6");data.add("26");data.add("ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY");
    data.add("Proxy SSL Type");data.add("The SSL type to use when connecting to the ProxyServer proxy.");data.add("String");data.add("AUTO,ALWAYS,NEVER,TUNNEL");data.add("AUTO");data.add("Proxy");data.add("false");data.add("");data.add("false");data.add("");data.add("ProxySSLType");data.add("7");data.add("26");data.add("ProxyServer=NotEmpty");
    data.add("Proxy Exceptions");data.add("A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .");data.add("String");data.add("");data.add("");data.add("Proxy");data.add("false");data.add("");data.add("false");data.add("");data.add("ProxyExceptions");data.add("10");data.add("26");data.add("ProxyServer=NotEmpty");
    data.add("Logfile");data.add("A filepath which designates the name and location of the log file.");data.add("String");data.add("");data.add("");data.add("Logging");data.add("false");data.add("");data.add("false");data.add("");data.add("Logfile");data.add("1");data.add("30");data.add("");
    data.add("Verbosity");data.add("The verbosity level that determines the amount of detail included in the log file.");data.add("String");data.add("");data.add("1");data.add("Logging");data.add("false");data.add("");data.add("false");data.add("");data.add("Verbosity");data.add("5");data.add("30");data.add("");
    data.add("Log Modules");data.add("Core modules to be included in the log file.");data.add("String");data.add("");data.add("");data.add("Logging");data.add("false");data.add("");data.add("false");data.add("");data.add("LogModules");data.add("6");data.add("30");data.add("");
    data.add("Max Log File Size");data.add("A string specifying the maximum size in bytes for a log file (for example, 10 MB).");data.add("String");data.add("");data.add("100MB");data.add("Logging");data.add("false");data.add("");data.add("false");data.add("");data.add("MaxLogFileSize");data.add("10");data.add("30");data.add("Logfile=NotEmpty");
    // Default "-1" is stored as text; it is negative, unlike the other numeric defaults in this
    // category.
    data.add("Max Log File Count");data.add("A string specifying the maximum file count of log files.");data.add("Integer");data.add("");data.add("-1");data.add("Logging");data.add("false");data.add("");data.add("false");data.add("");data.add("MaxLogFileCount");data.add("11");data.add("30");data.add("Logfile=NotEmpty");
    // This default matches the string returned by getDefaultLocation, so a change to one should be
    // copied to the other.
    data.add("Location");data.add("A path to the directory that contains the schema files defining tables, views, and stored procedures.");data.add("String");data.add("");data.add("%APPDATA%\\Acme\\JIRA Data Provider\\Schema");data.add("Schema");data.add("false");data.add("");data.add("false");data.add("");data.add("Location");data.add("1");data.add("35");data.add("");
    data.add("Browsable Schemas");data.add("This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.");data.add("String");data.add("");data.add("");data.add("Schema");data.add("false");data.add("");data.add("false");data.add("");data.add("BrowsableSchemas");data.add("2");data.add("35");data.add("");
    data.add("Tables");data.add("This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.");data.add("String");data.add("");data.add("");data.add("Schema");data.add("false");data.add("");data.add("false");data.add("");data.add("Tables");data.add("3");data.add("35");data.add("");
    data.add("Views");data.add("Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.");data.add("String");data.add("");data.add("");data.add("Schema");data.add("false");data.add("");data.add("false");data.add("");data.add("Views");data.add("4");data.add("35");data.add("");
    data.add("Auto Cache");data.add("Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .");data.add("Boolean");data.add("");data.add("false");data.add("Caching");data.add("false");data.add("");data.add("false");data.add("");data.add("AutoCache");data.add("1");data.add("40");data.add("");
    data.add("Cache Driver");data.add("The database driver to be used to cache data.");data.add("String");data.add("");data.add("");data.add("Caching");data.add("false");data.add("");data.add("false");data.add("");data.add("CacheDriver");data.add("3");data.add("40");data.add("");
    data.add("Cache Connection");data.add("The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.");data.add("String");data.add("");data.add("");data.add("Caching");data.add("false");data.add("");data.add("false");data.add("");data.add("CacheConnection");data.add("5");data.add("40");data.add("");
    // Cache Location defaults to the parent directory of the Schema Location default above.
    data.add("Cache Location");data.add("Specifies the path to the cache when caching to a file.");data.add("String");data.add("");data.add("%APPDATA%\\Acme\\JIRA Data Provider");data.add("Caching");data.add("false");data.add("");data.add("false");data.add("");data.add("CacheLocation");data.add("10");data.add("40");data.add("");
    data.add("Cache Tolerance");data.add("The tolerance for stale data in the cache specified in seconds when using AutoCache .");data.add("Integer");data.add("");data.add("600");data.add("Caching");data.add("false");data.add("");data.add("false");data.add("");data.add("CacheTolerance");data.add("15");data.add("40");data.add("");
    data.add("Offline");data.add("Use offline mode to get the data from the cache instead of the live source.");data.add("Boolean");data.add("");data.add("false");data.add("Caching");data.add("false");data.add("");data.add("false");data.add("");data.add("Offline");data.add("16");data.add("40");data.add("");
    data.add("Cache Metadata");data.add("This property determines whether or not to cache the table metadata to a file store.");data.add("Boolean");data.add("");data.add("false");data.add("Caching");data.add("false");data.add("");data.add("false");data.add("");data.add("CacheMetadata");data.add("20");data.add("40");data.add("");
    // Miscellaneous entries leave position 11 empty and use "99" in position 12, so position 11 is
    // not always numeric; they appear in case-insensitive alphabetical order of key.
    data.add("Batch Size");data.add("The maximum size of each batch operation to submit.");data.add("Integer");data.add("");data.add("0");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("BatchSize");data.add("");data.add("99");data.add("");
    // The condition names UseConnectionPooling, a key defined further down in this table; the
    // order of entries does not have to follow dependency order.
    data.add("Connection Life Time");data.add("The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.");data.add("Integer");data.add("");data.add("0");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("ConnectionLifeTime");data.add("");data.add("99");data.add("UseConnectionPooling=true");
    data.add("Connect On Open");data.add("This property species whether to connect to the JIRA when the connection is opened.");data.add("Boolean");data.add("");data.add("false");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("ConnectOnOpen");data.add("");data.add("99");data.add("");
    // This entry, like Pagesize, leaves both positions 11 and 12 empty, unlike the other
    // Miscellaneous entries, which carry "99" in position 12.
    data.add("Include Custom Fields");data.add("A boolean indicating if you would like to include custom fields in the column listing.");data.add("Boolean");data.add("");data.add("false");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("IncludeCustomFields");data.add("");data.add("");data.add("");
    data.add("Max Rows");data.add("Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.");data.add("Integer");data.add("");data.add("-1");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("MaxRows");data.add("");data.add("99");data.add("");
    data.add("Max Threads");data.add("Specifies the number of concurrent requests.");data.add("String");data.add("");data.add("20");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("MaxThreads");data.add("");data.add("99");data.add("");
    data.add("Other");data.add("These hidden properties are used only in specific use cases.");data.add("String");data.add("");data.add("");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("Other");data.add("");data.add("99");data.add("");
    data.add("Pagesize");data.add("The maximum number of results to return per page from JIRA.");data.add("Integer");data.add("");data.add("100");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("Pagesize");data.add("");data.add("");data.add("");
    data.add("Pool Idle Timeout");data.add("The allowed idle time for a connection before it is closed.");data.add("Integer");data.add("");data.add("60");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("PoolIdleTimeout");data.add("");data.add("99");data.add("UseConnectionPooling=true");
    data.add("Pool Max Size");data.add("The maximum connections in the pool.");data.add("Integer");data.add("");data.add("100");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("PoolMaxSize");data.add("");data.add("99");data.add("UseConnectionPooling=true");
    data.add("Pool Min Size");data.add("The minimum number of connections in the pool.");data.add("Integer");data.add("");data.add("1");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("PoolMinSize");data.add("");data.add("99");data.add("UseConnectionPooling=true");
    data.add("Pool Wait Time");data.add("The max seconds to wait for an available connection.");data.add("Integer");data.add("");data.add("60");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("PoolWaitTime");data.add("");data.add("99");data.add("UseConnectionPooling=true");
    data.add("Pseudo Columns");data.add("This property indicates whether or not to include pseudo columns as columns to the table.");data.add("String");data.add("");data.add("");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("PseudoColumns");data.add("");data.add("99");data.add("");
    data.add("Readonly");data.add("You can use this property to enforce read-only access to JIRA from the provider.");data.add("Boolean");data.add("");data.add("false");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("Readonly");data.add("");data.add("99");data.add("");
    data.add("RTK");data.add("The runtime key used for licensing.");data.add("String");data.add("");data.add("");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("RTK");data.add("");data.add("99");data.add("");
    data.add("Support Enhanced SQL");data.add("This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.");data.add("Boolean");data.add("");data.add("true");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("SupportEnhancedSQL");data.add("");data.add("99");data.add("");
    data.add("Timeout");data.add("The value in seconds until the timeout error is thrown, canceling the operation.");data.add("Integer");data.add("");data.add("60");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("Timeout");data.add("");data.add("99");data.add("");
    data.add("Timezone");data.add("Specify the timezone of the Jira instance in order to use the datetime filters accordingly and retrieve the results according to your timezone. An example of a timezone would be America/New_York.");data.add("String");data.add("");data.add("");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("Timezone");data.add("");data.add("99");data.add("");
    data.add("Use Connection Pooling");data.add("This property enables connection pooling.");data.add("Boolean");data.add("");data.add("False");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("UseConnectionPooling");data.add("");data.add("99");data.add("");
    data.add("Use Default Order By");data.add("Indicates if a default order by should be applied if none is specified in the query.");data.add("Boolean");data.add("");data.add("true");data.add("Miscellaneous");data.add("false");data.add("");data.add("false");data.add("");data.add("UseDefaultOrderBy");data.add("");data.add("99");data.add("");
    // The raw List is cast to String[] through toArray with a pre-sized array, which works because
    // every element added above is a String.
    return new PropertyMetadata((String[])data.toArray(new String[data.size()]));
  }

  /**
   * Passes the key straight to SettingLookup.lookup and returns its result unchanged.
   */
  public static SettingInfo lookupSetting(String setting) {
    return SettingLookup.lookup(setting);
  }

  /**
   * Returns the shared static array itself, not a copy, so a caller that writes into it changes
   * what every later caller sees; the same holds for the three getters below.
   */
  public static String[] getPasswordProperties() {
    return passwordProperties;
  }
  public static String[] getSecretProperties() {
    return secretProperties;
  }
  public static String[] getOAuthSettingNames() {
    return oauthSettingNames;
  }
  public static String[] getNoProperties() {
    return noProperties;
  }
  /**
   * Builds a new SettingsStore, applies one key=value string to it and drops the reference, so any
   * lasting effect depends on what applySetting does beyond this object.
   */
  public static void enableFipsCompliance() {
    SettingsStore settingsstore = new SettingsStore();
    settingsstore.applySetting("UseFIPSCompliantAPI=true");
  }
  /**
   * Lazily fills a comma-separated feature list on first call; concurrent first calls may each
   * assign it, always with the same literal.
   */
  public static String getSupportedFeatures() {
    if (supportedFeatures == null) {
      // The string ends with a trailing comma, so splitting it on commas can produce an empty last
      // element depending on the split method used.
      supportedFeatures = "oauth,transactions,assignedid,select,insert,update,delete,orderby,bulkinsert,";
    }
    return supportedFeatures;
  }
  /**
   * Lazily builds the operator array on first call and caches it; concurrent first calls may each
   * build and return separate arrays with the same nine elements.
   */
  public static String[] getComparisonOperators() {
    if (comparisonOperators == null) {
      List data = new ArrayList();
      data.add("=");data.add("!=");data.add(">");data.add(">=");data.add("<");data.add("<=");data.add("AND");data.add("OR");data.add("BETWEEN");
      // Passing a zero-length array makes toArray allocate one of the right size, here nine
      // elements.
      comparisonOperators = (String[])data.toArray(new String[0]);
    }
    return comparisonOperators;
  }

  /**
   * Matches the key against fixed names with equalsIgnoreCase, so "version" and "VERSION" give the
   * same answer. Because the literal is always the receiver, a null key matches nothing and falls
   * through to the final null without throwing. Some answers are literals, others come from fields
   * or from calls to other classes.
   */
  public static String getProductInfo(String key) {
    if ("Product".equalsIgnoreCase(key)) {
      return "Acme JDBC Driver for JIRA 2021";
    } else if ("Edition".equalsIgnoreCase(key)) {
      return "JDBC";
    } else if ("Version".equalsIgnoreCase(key)) {
      // The build part of this version literal is written out separately from buildNumber, so
      // editing that field does not update this value.
      return "21.0.7807.0";
    } else if ("Datasource".equalsIgnoreCase(key)) {
      // Reads the mutable public field at call time, so any reassignment of datasourceName is
      // reflected here.
      return datasourceName;
    } else if ("NodeId".equalsIgnoreCase(key)) {
      // Delegates to NodeIdProvider and returns whatever it yields unchanged.
      return NodeIdProvider.LIC_GETNODEID();
    } else if ("HelpURL".equalsIgnoreCase(key)) {
      return "https://cdn.acme.example/help/BJG/jdbc/default.htm";
    } else if ("SKU".equalsIgnoreCase(key)) {
      return "BJG";
    } else if ("Lang".equalsIgnoreCase(key)) {
      return "en";
    } else if ("License".equalsIgnoreCase(key)) {
      return LicenseManager.getLicenseDesc();
    } else if ("Location".equalsIgnoreCase(key)) {
      // Returns the path part of the URL the class was loaded from, such as a jar file path;
      // URL.getPath keeps percent escapes such as %20 as they are.
      return JiraDriverConfig.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    } else if ("Environment".equalsIgnoreCase(key)) {
      return System.getProperty("java.version");
    } else if ("DataSyncVersion".equalsIgnoreCase(key)) {
      return "Standard";
    } else if ("DataSyncCategory".equalsIgnoreCase(key)) {
      return "Source";
    } else if ("AppCfg".equalsIgnoreCase(key)) {
      // Returns an empty string rather than null, so callers can tell a known key with no value
      // from an unknown key.
      return "";
    } else if ("DefaultLocation".equalsIgnoreCase(key)) {
      return getDefaultLocation();
    } else if ("EnterpriseHubVersion".equalsIgnoreCase(key)) {
      return "Standard";
    } else if ("RealDB".equalsIgnoreCase(key)) {
      return "false";
    } else if ("MarketingCategory".equalsIgnoreCase(key)) {
      return "popular,crm";
    } else if ("SNO".equalsIgnoreCase(key)) {
      // Passes three null arrays to the licensing call; any exception it throws is caught and
      // turned into null, the same result an unknown key gives.
      try { return LicenseManager.getSerialNumber((boolean[]) null, (boolean[]) null, (int[]) null);
      } catch (Exception e) { return null; }
    }
    // Reached for any key not matched above, including null.
    return null;
  }

  /**
   * Ignores the code and returns null for every input.
   */
  public static String getErrorMessage(int code) {
    return null;
  }

  /**
   * Delegates to LicenseManager and returns the instance it provides.
   */
  public static TelemetryClient getTelemetry() {
    return LicenseManager.getTelemetryInstance();
  }

  /**
   * Password-type keys: every key marked PASSWORD in the metadata table is listed, along with
   * OdaPassword, PWD and SSOPassword, which have no entry there.
   */
  private static String[] passwordProperties = new String[] { "CertificateStorePassword", "FirewallPassword", "OdaPassword", "Password", "ProxyPassword", "PWD", "SSLClientCertPassword", "SSOPassword" };
  /**
   * Secret keys: every key marked SENSITIVE in the metadata table is listed, along with
   * OAuthEncryptKey and OEMKey, which have no entry there.
   */
  private static String[] secretProperties = new String[] { "APIToken", "AuthKey", "AuthToken", "OAuthAccessToken", "OAuthAccessTokenSecret", "OAuthClientSecret", "OAuthEncryptKey", "OAuthRefreshToken", "OAuthVerifier", "OEMKey", "SSLClientCert" };
  /**
   * The same six keys that carry "true" in position 8 of the metadata table.
   */
  private static String[] oauthSettingNames = new String[] { "CloudId", "OAuthAccessToken", "OAuthAccessTokenSecret", "OAuthExpiresIn", "OAuthRefreshToken", "OAuthTokenTimestamp" };
  /**
   * Shared empty array returned by getNoProperties, so callers get a zero-length result rather
   * than null.
   */
  private static String[] noProperties = new String[] {};
  /**
   * Null until getComparisonOperators first runs.
   */
  private static String[] comparisonOperators;

  /**
   * Null until getSupportedFeatures first runs.
   */
  private static String supportedFeatures;
  /**
   * Returns the same literal as the Schema Location default in the metadata table, with %APPDATA%
   * left unexpanded.
   */
  private static String getDefaultLocation() {
    return "%APPDATA%\\Acme\\JIRA Data Provider\\Schema";
  }

}
