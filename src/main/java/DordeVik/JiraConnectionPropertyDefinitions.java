package DordeVik;

/**
 * Connection property definitions for the JIRA provider, as a flat list with 15 fields per property.
 */
class JiraConnectionPropertyDefinitions implements ConnectionPropertyProvider {

  /**
   * Builds a new array literal on every call, so a caller that edits the returned array changes
   * only its own copy. The result is one flat run of strings. Property k occupies indices 15*k
   * through 15*k+14, so the length must stay a multiple of 15.
   */
  @Override
  public String[] getPropertyDefinitions() {
    // Starts false, so an OS name that matches neither check below leaves the flag false.
    boolean isUnixOrLinux = false;
    // The OS name comes from CryptoUtils and is tested only by the two contains calls below.
    String osName = CryptoUtils.getOsName();
    // "Unix" is tested first, and "Mac" is tried only when this test fails. Both branches assign
    // the same value, so swapping their order does not change the result.
    if (CryptoUtils.contains("Unix", osName)) {
      isUnixOrLinux = true;
    }
    else if (CryptoUtils.contains("Mac", osName)) {
      // A name matching "Mac" gets the same flag value as one matching "Unix".
      isUnixOrLinux = true;
    }
    // Field layout of each property: 0 name, 1 display name, 2 type ("String", "boolean" or
    // "int"), 3 default, 4 comma-separated allowed values or empty, 5 description, 6 a
    // "true"/"false" flag, 7 category, 8 a second "true"/"false" flag, 9 "SENSITIVE", "PASSWORD"
    // or empty, 10 ordinal within the category, 11 category ordinal, 12 condition on another
    // property, 13 "true" or empty, 14 space-separated hints.
    return new String[] {
    // TAG:Authentication
        "APIToken", "API Token", "String", "", "", "APIToken of the currently authenticated user.", "true",
        "Authentication", "true", "SENSITIVE", "7", "1", "AuthScheme=BASIC", "", "", //$NON-NLS-1$ //$NON-NLS-2$
    
        "AuthScheme", "Auth Scheme",
        "String",
        "Auto",
        "Auto,OAuth,Basic,Crowd,OKTA,LDAP",
        "The type of authentication to use when connecting to JIRA.", //$NON-NLS-1$ //$NON-NLS-2$
        "false", "Authentication", "true", "", "1", "1", "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
        
        // TAG: Caching
        "AutoCache",
        "Auto Cache",
        "boolean",
        "false",
        "", //$NON-NLS-1$
        "Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .",
        "false", "Caching", "true", "", "1", "40", "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

        // TAG: Schema
        "BrowsableSchemas", "Browsable Schemas", "String", "", "", "This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.", //$NON-NLS-1$
        "false", "Schema", "true", "", "2", "35", "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        
        // TAG: Caching
        "CacheLocation", "Cache Location", "String", "", "", "Specifies the path to the cache when caching to a file.", //$NON-NLS-1$
        "false", "Caching", "true", "", "10", "40", "", "", "FOLDERSELECTOR", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
    
        "CacheMetadata", "Cache Metadata",
        "boolean",
        "false",
        "", //$NON-NLS-1$
        "This property determines whether or not to cache the table metadata to a file store.", //$NON-NLS-1$
        "false", "Caching", "true", "", "20", "40", "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
    
        "CacheTolerance", "Cache Tolerance",
        "int", "600", "", "The tolerance for stale data in the cache specified in seconds when using AutoCache .",
        "false", "Caching", "true", "", "15", "40", "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

        // TAG: OAuth
        "CertificateStore",
        "Certificate Store",
        "String",
        "",
        "", //$NON-NLS-1$
        "The certificate store used for JIRA authentication.",
        "false", "OAuth", "true", "", "42", "10", "OAuthVersion=1.0", "", "FILESELECTOR", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

        "CertificateStorePassword",
        "Certificate Store Password",
        "String",
        "",
        "", //$NON-NLS-1$ //$NON-NLS-2$
        "The password of the certificate store used with Jira authentication.",
        "false", "OAuth", "true", "PASSWORD", "44", "10", "OAuthVersion=1.0", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

        "CertificateStoreType",
        "Certificate Store Type",
        "String",
        "USER",
        "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_BLOB," +
        "P10BFILE,SSHPUBLIC_KEY_FILE,PPKFILE,XMLFILE,XMLBLOB",
        "The type of certificate store used with Jira Private Application authentication.",
        "false", "OAuth", "true", "", "41", "10", "OAuthVersion=1.0", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
    
        "CertificateSubject",
        "Certificate Subject",
        "String",
        "",
        "",
        "The subject of the certificate used with Jira Private Application authentication.",
        "false", "OAuth", "true", "", "43", "10", "OAuthVersion=1.0", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        
        "FirewallPassword",
        "Firewall Password",
        "String",
        "",
        "", //$NON-NLS-1$ //$NON-NLS-2$
        "A password used to authenticate to a proxy-based firewall.",
        "false", "Firewall", "true", "PASSWORD", "5", "25", "FirewallServer=NotEmpty", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

        "FirewallPort", "Firewall Port",
        "int",
        "0",
        "", //$NON-NLS-1$
        "The TCP port for a proxy-based firewall.",
        "false", "Firewall", "true", "", "3", "25", "FirewallServer=NotEmpty", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

        "FirewallServer",
        "Firewall Server", "String", "",
        "",
        "The name or IP address of a proxy-based firewall.", //$NON-NLS-1$
        "false", "Firewall", "true", "", "2", "25", "FirewallType=TUNNEL,SOCKS4,SOCKS5", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

        "FirewallType",
        "Firewall Type",
        "String",
        "NONE",
        "NONE,TUNNEL,SOCKS4,SOCKS5",
        "The protocol used by a proxy-based firewall.", //$NON-NLS-1$
        "false", "Firewall", "true", "", "1", "25", "", "", "", "FirewallUser", "Firewall User", "String", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
        "The user name to use to authenticate with a proxy-based firewall.", //$NON-NLS-1$
        "false", "Firewall", "true", "", "4", "25", "FirewallServer=NotEmpty", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

        "IncludeCustomFields", "Include Custom Fields",
        "boolean",
        "false", "",
        "A boolean indicating if you would like to include custom fields in the column listing.", //$NON-NLS-1$
        "false", "", "true", "", "", "", "", "", "", "Location", "Location", "String", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
        "A path to the directory that contains the schema files defining tables, views, and stored procedures.", //$NON-NLS-1$
        "false", "Schema", "true", "", "1", "35", "", "", "DEFAULT FOLDERSELECTOR", "Logfile",
        "Logfile", "String",
        "",
        "",
        "A filepath which designates the name and location of the log file.",
        "false", "Logging", "true", "", "1", "30", "", "", "FILESELECTOR", "LogModules", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
        "Log Modules", "String", "",
        "",
        "Core modules to be included in the log file.",
        "false", "Logging", "true", "", "6", "30", "", "", "", "MaxLogFileCount",
        "Max Log File Count",
        "int", "-1", "", "A string specifying the maximum file count of log files.", "false", "Logging", "true", "",
        "11", "30", "Logfile=NotEmpty", "", "", "MaxLogFileSize", "Max Log File Size",
        "String", "100MB", "", "A string specifying the maximum size in bytes for a log file (for example, 10 MB).",
        "false", "Logging", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        "true", "", "10", "30", "Logfile=NotEmpty", "", "", "MaxRows", "Max Rows", "int", "-1", "",
        "Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.",
        "false", "", "true", "", "", "99", "", "", "", "MaxThreads", "Max Threads",
        "String",
        "20",
        "",
        "Specifies the number of concurrent requests.",
        "false", "", "true", "", "", "99", "", "", "", "OAuthVersion", "OAuth Version",
        "String", "1.0",
        "1.0,2.0",
        "The version of OAuth being used.",                                        //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        "false", "OAuth", "true", "", "2", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

        // Caching
        "Offline", "Offline", "boolean", "false", "",
        "Use offline mode to get the data from the cache instead of the live source.",
        "false", "Caching", "true", "", "16", "40", "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

        "Other",
        "Other",
        "String",
        "",
        "",
        "These hidden properties are used only in specific use cases.",
        "false", //$NON-NLS-1$
        "", "true", "", "", "99", "", "", "", "Pagesize", "Pagesize", "int", "100", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
        "The maximum number of results to return per page from JIRA.", //$NON-NLS-1$
        "false", "", "true", "", "", "", "", "", "", "Password",
        "Password",
        "String", "",
        "",
        "The password used to authenticate the user.",
        "true", "Authentication", "true", "PASSWORD", "6", "1", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        "AuthScheme=Auto,Password,Basic,NTLM,Digest,Negotiate,SharePointOnline,AzureHDInsight", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
        // Proxy
        "ProxyAuthScheme", "Proxy Auth Scheme",
        "String",
        "BASIC",
        "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY",
        "The authentication type to use to authenticate to the ProxyServer proxy.",
        "false", "Proxy", "true", "", "4", "26", "ProxyAutoDetect=false", "", "", "ProxyAutoDetect", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
        "Proxy Auto Detect", "boolean", "True", "",
        "This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.",
        "false", "Proxy", "true", "", "1", "26", "", "", "", "ProxyExceptions", "Proxy Exceptions", "String", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
        "A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .",
        "false", "Proxy", "true", "", "10", "26", "ProxyServer=NotEmpty", "", "", "ProxyPassword", "Proxy Password", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
        "String", "", "", "A password to be used to authenticate to the ProxyServer proxy.",
        "false", "Proxy", "true", "PASSWORD", "6", "26", "ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY",
        "", "", "ProxyPort", "Proxy Port", "int", "80", "", "The TCP port the ProxyServer proxy is running on.",
        "false", "Proxy", "true", "", "3", "26", "ProxyServer=NotEmpty", "", "", "ProxyServer", "Proxy Server",
        "String",
        "",
        "",
        "The hostname or IP address of a proxy to route HTTP traffic through.",
        "false", "Proxy", "true", "", "2", "26", "ProxyAutoDetect=false", "", "", "ProxySSLType", "Proxy SSL Type",
        "String",
        "AUTO",
        "AUTO,ALWAYS,NEVER,TUNNEL",
        "The SSL type to use when connecting to the ProxyServer proxy.",
        "false", "Proxy", "true", "", "7", "26", "ProxyServer=NotEmpty", "", "", "ProxyUser", "Proxy User", "String", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
        "",
        "", //$NON-NLS-1$ //$NON-NLS-2$
        "A user name to be used to authenticate to the ProxyServer proxy.",
        "false", "Proxy", "true", "", "5", "26", "ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

        "PseudoColumns", "Pseudo Columns", "String", "", "", "This property indicates whether or not to include pseudo columns as columns to the table.", //$NON-NLS-1$
        "false", "", "true", "", "", "99", "", "", "", "Readonly", "Readonly", "boolean", "false", "", "You can use this property to enforce read-only access to JIRA from the provider.", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        "false", "", "true", "", "", "99", "", "", "", "RTK", "RTK", "String", "", "", "The runtime key used for licensing.", "false", "", "true", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
        "", "99", "", "", "", "SSLClientCert", "SSL Client Cert", "String", "", "", "The TLS/SSL client certificate store for SSL Client Authentication (2-way SSL).", "false", "SSL", "true", "SENSITIVE", "1", "20", "", "", "MULTILINE", "SSLClientCertPassword", "SSL Client Cert Password", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        "String", "", "", "The password for the TLS/SSL client certificate.", "false", "SSL", "true", "PASSWORD", "3", "20", "SSLClientCert=NotEmpty", "", "", "SSLClientCertSubject", "SSL Client Cert Subject", "String", "*", "", "The subject of the TLS/SSL client certificate.", "false", "SSL", "true", "", "4", "20", "SSLClientCert=NotEmpty", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
        "SSLClientCertType",
        "SSL Client Cert Type",
        "String",
        "USER",
        "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE," +
        "PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB",
        "The type of key store containing the TLS/SSL client certificate.",
        "false", "SSL", "true", "", "2", "20", "SSLClientCert=NotEmpty", "", "", "SSLServerCert", "SSL Server Cert", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        "String",
        "",
        "",
        "The certificate to be accepted from the server when connecting using TLS/SSL.",
        "false", "SSL", "true", "", "11", "20", "", "", "MULTILINE", "SSOExchangeUrl", "SSO Exchange Url", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        "String", "", "", "The url used for consuming the SAML response and exchanging it with JIRA specific credentials.", "false", "SSO", "true", "", "11", "5", "", "", "", "SSOLoginURL", "SSO Login URL", "String", "", "", "The identity provider's login URL.", "false", "SSO", "true", "", "8", "5", "AuthScheme=ADFS,Okta,OneLogin,PingFederate", "", "", "SSOProperties", "SSO Properties", "String", "", "", "Additional properties required to connect to the identity provider in a semicolon-separated list.", "false", "SSO", "true", "", "10", "5", "AuthScheme=ADFS,Okta,OneLogin,PingFederate", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ 
        "SupportEnhancedSQL", "Support Enhanced SQL",
        "boolean",
        "true", "",
        "This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.", //$NON-NLS-1$
        "false", "", "true", "", "", "99", "", "", "", "Tables", "Tables", "String", "", "", "This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
        "false", "Schema", "true", "", "3", "35", "", "", "", "Timeout", "Timeout", "int", "60", "", "The value in seconds until the timeout error is thrown, canceling the operation.", "false", "", "true", "", "", "99", "", "", "ASTERIABASIC", "Timezone", "Timezone", "String", "", "", "Specify the timezone of the Jira instance in order to use the datetime filters accordingly and retrieve the results according to your timezone. An example of a timezone would be America/New_York.", "false", "", "true", "", "", "99", "", "", "", "URL", "URL", "String", "", "", "The URL to your JIRA endpoint.", "true", "Authentication", "true", "", "2", "1", "", "", "", "UseDefaultOrderBy", "Use Default Order By", "boolean", "true", "", "Indicates if a default order by should be applied if none is specified in the query.", "false", "", "true", "", "", "99", "", "", "", "User", "User", "String", "", "", "The JIRA user account used to authenticate.", "true", "Authentication", "true", "", "5", "1", "AuthScheme=Auto,Password,Basic,NTLM,Digest,Negotiate,SharePointOnline,AzureHDInsight", "", "", "Verbosity", "Verbosity", "String", "1", "", "The verbosity level that determines the amount of detail included in the log file.", "false", "Logging", "true", "", "5", "30", "", "", "", "Views", "Views", "String", "", "", "Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.", "false", "Schema", "true", "", "4", "35", "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ 
        "AuthKey", "Auth Key", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "32", "10", "OAuthVersion=1.0", "", "OAUTHFIELD", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
        "AuthToken", "Auth Token", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "31", "10", "OAuthVersion=1.0", "", "OAUTHFIELD", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        "CallbackURL", "Callback URL", "String", "", "", "", "false", "OAuth", "false", "", "15", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        "CloudId", "Cloud Id", "String", "", "", "", "false", "OAuth", "false", "", "17", "10", "OAuthVersion=2.0", "true", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
        "InitiateOAuth", "Initiate OAuth",
        "String",
        "OFF",
        "OFF,GETANDREFRESH,REFRESH",
        "", //$NON-NLS-1$
        "false",
        "OAuth",
        "false",
        "", "1", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        "OAuthAccessToken", "OAuth Access Token", "String", "", "", "", "true", "OAuth", "false", "SENSITIVE", "5", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "OAUTHREQ CATORDINAL=1", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        "OAuthAccessTokenSecret", "OAuth Access Token Secret",
        "String",
        "",
        "",
        "",                                                        //$NON-NLS-1$
        "true", "OAuth", "false", "SENSITIVE", "6", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        "OAUTHREQ CATORDINAL=1", "OAuthClientId", "OAuth Client Id", "String", "", "", "", "true", "OAuth", "false", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        "", "3", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "OAUTHFIELD CATORDINAL=1", "OAuthClientSecret", "OAuth Client Secret", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        "String", "", "", "", "true", "OAuth", "false", "SENSITIVE", "4", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "OAUTHFIELD CATORDINAL=1", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
        "OAuthExpiresIn", "OAuth Expires In", "String", "", "", "", "false", "OAuth", "false", "", "37", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "CATORDINAL=1", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        "OAuthRefreshToken", "OAuth Refresh Token", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "36", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "CATORDINAL=1", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
        "OAuthSettingsLocation", "OAuth Settings Location", "String", "", "", "", "false", "OAuth", "false", "", "10", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1 FILESELECTOR", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$
        "OAuthTokenTimestamp", "OAuth Token Timestamp", "String", "", "", "", "false", "OAuth", "false", "", "40", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "CATORDINAL=1", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        "OAuthVerifier", "OAuth Verifier", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "30", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
        "AllowLoadLocalInfile", "Allow Load Local Infile", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "AllowLocalInfile", "Allow Local Infile", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "BooleanAsBit", "Boolean As Bit", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "BooleanColumnSize", "Boolean Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "CacheCommandTimeout", "Cache Command Timeout", "String", "300", "", "", "false", "Caching", "false", "", "50", "40", "", "", "", "CacheOptions", "Cache Options", "String", "", "", "", "false", "Caching", "false", "", "53", "40", "", "", "", "CacheSchema", "Cache Schema", "String", "", "", "", "false", "Caching", "false", "", "25", "40", "", "", "", "CacheStatusConnection", "Cache Status Connection", "String", "", "", "", "false", "Caching", "false", "", "54", "40", "", "", "", "CacheStatusProvider", "Cache Status Provider", "String", "", "", "", "false", "Caching", "false", "", "55", "40", "", "", "", "CacheTransactionSize", "Cache Transaction Size", "String", "", "", "", "false", "Caching", "false", "", "56", "40", "", "", "", "Charset", "Charset", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "CheckPromptMode", "Check Prompt Mode", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "Class", "Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",      //$NON-NLS-1$ //$NON-NLS-2$
        "ClientCulture", "Client Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ConnectTimeout", "Connect Timeout", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$ //$NON-NLS-20$
        "String", "", "", "", "false",
        "",
        "false", "", "", "", "", "", "", "ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ConvertDatetimeToGMT", "Convert Datetime To GMT",
        "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "Culture", "Culture", "String", "", "",
        "", "false", "",
        "false", "", "", "", "", "", "", "Database", "Database", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
        "DateStringFormat", "Date String Format",
        "String",
        "",
        "", "",
        "false", "", "false", "", "", "", "", "", "", "DateTimeStringFormat", "Date Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DbTable", "Db Table", "String", "", "", "", "false", "Spark", "false", "", "1", "51", "", "", "", "DefaultColumnSize", "Default Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultDecimalScale", "Default Decimal Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultTimestampScale", "Default Timestamp Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DisableTelemetry", "Disable Telemetry", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Driver", "Driver", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EmptyDateValue", "Empty Date Value", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EnabledScriptTypes", "Enabled Script Types", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "", "EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EncAlgo", "Enc Algo", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncIV", "Enc IV", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncKey", "Enc Key", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncKeyLen", "Enc Key Len", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "String", "False", "", "", "false", "", "false", "", "", "", "", "", "", "ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "String", "True", "", "", "false", "", "false", "", "", "", "", "", "", "HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "HideProperties", "Hide Properties", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "", "IgnorePermissionsErrors", "Ignore Permissions Errors", "boolean", "false", "", "", "false", "", "false", "", "", "99", "", "", "", "IgnoreTypeErrors", "Ignore Type Errors", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "IgnoreTypes", "Ignore Types", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "IncludeSynonyms", "Include Synonyms", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Jar", "Jar", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JdbcURL", "Jdbc URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "LogPrefix", "Log Prefix", "String", "", "", "", "false", "Logging", "false", "", "20", "30", "", "", "", "MaxKeyColumnSize", "Max Key Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MaxPrecision", "Max Precision", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MinimumDateTime", "Minimum Date Time", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "NotifyUsers", "Notify Users", "boolean", "true", "", "", "false", "", "false", "", "", "99", "", "", "", "OAuthEncryptKey", "OAuth Encrypt Key", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "60", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "", "OdaDriverClass", "Oda Driver Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaJndiName", "Oda Jndi Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaPassword", "Oda Password", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "", "OdaPropertyConfigId", "Oda Property Config Id", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaURL", "Oda URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaUser", "Oda User", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OEMKey", "OEM Key", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "", "PreferredDateFormats", "Preferred Date Formats", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "PreloadDataLocation", "Preload Data Location", "String", "", "", "", "false", "", "false", "", "", "", "", "", "FILESELECTOR", "Prompt", "Prompt", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ProviderPermissions", "Provider Permissions", "String", "All", "", "", "false", "", "false", "", "", "", "", "", "", "PWD", "PWD", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "", "Query", "Query", "String", "", "", "", "false", "Spark", "false", "", "2", "51", "", "", "", "QueryCache", "Query Cache", "String", "", "", "", "false", "Caching", "false", "", "57", "40", "", "", "", "RemarksReporting", "Remarks Reporting", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "ReplaceInvalidTypesWithNull", "Replace Invalid Types With Null", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "false", "", "", "false", "Caching", "false", "", "58", "40", "", "", "", "ReplicateInterval", "Replicate Interval", "String", "", "", "", "false", "Caching", "false", "", "59", "40", "", "", "", "ReplicateStartDate", "Replicate Start Date", "String", "", "", "", "false", "Caching", "false", "", "60", "40", "", "", "", "ReturnCatalog", "Return Catalog", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "ReturnSchema", "Return Schema", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "ReturnViewsAsTables", "Return Views As Tables", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "", "", "false", "", "false", "", "", "", "", "", "", "Scope", "Scope", "String", "", "", "", "false", "OAuth", "false", "", "16", "10", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "", "SelectMethod", "Select Method", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "SSLCert", "SSL Cert", "String", "", "", "", "false", "", "false", "", "", "", "", "", "MULTILINE", "SSOPassword", "SSO Password", "String", "", "", "", "false", "SSO", "false", "PASSWORD", "100", "5", "AuthScheme=ADFS,Okta,OneLogin,PingFederate", "", "", "SSOProvider", "SSO Provider", "String", "CROWD", "CROWD", "", "false", "SSO", "false", "", "101", "5", "AuthScheme=ADFS,Okta,OneLogin,PingFederate", "", "", "SSOUser", "SSO User", "String", "", "", "", "false", "SSO", "false", "", "99", "5", "AuthScheme=ADFS,Okta,OneLogin,PingFederate", "", "", "SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "TimeStringFormat", "Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "TransactionAsBatch", "Transaction As Batch", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "UID", "UID", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UseInternalSecurityAPI", "Use Internal Security API", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "UserDefinedViews", "User Defined Views", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Username", "Username", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UserViewsSchemaName", "User Views Schema Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UseSSO", "Use SSO", "boolean", "false", "", "", "false", "SSO", "false", "", "102", "5", "", "", "", "ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "String", "False", "", "", "false", "", "false", "", "", "", "", "", ""
    };
  }

}
