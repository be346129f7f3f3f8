/*
 * Configures an OAuth 2.0 provider for Azure AD or an ADFS server. The constructor fills URL
 * templates for the chosen Azure environment, and buildEndpointUrls turns them into concrete
 * authorize, token and refresh URLs by putting the tenant or the ADFS server into the {0}
 * placeholder. loadConnectionSettings reads resource, tenant and ADFS server from the connection
 * or settings and rebuilds the URLs. applyGrantSettings writes resource or scope parameters and
 * enforces client-credential rules around the base class's own grant handling. Fields such as
 * tenant, adfsServer, adminConsent and endpointVersion are shared by these steps, so the URLs
 * reflect their values at the last buildEndpointUrls call.
 */
package DordeVik;

public class AzureAdOAuthProvider extends OAuthProvider{

    public static String[] authorizeUrls = new String[] {
            "https://login.microsoftonline.com/{0}/oauth2/authorize",
            "https://login.microsoftonline.com/{0}/oauth2/v2.0/authorize",
            "{0}/adfs/oauth2/authorize"};

    public static String[] tokenUrls = new String[] {
            "https://login.microsoftonline.com/{0}/oauth2/token",
            "https://login.microsoftonline.com/{0}/oauth2/v2.0/token",
            "{0}/adfs/oauth2/token"};

    public static String[] refreshUrls = new String[] {
            "https://login.microsoftonline.com/{0}/oauth2/token",
            "https://login.microsoftonline.com/{0}/oauth2/v2.0/token",
            "{0}/adfs/oauth2/token"};

    public static String[] adminConsentUrls = new String[] {
            "https://login.microsoftonline.com/{0}/adminconsent",
            "https://login.microsoftonline.com/{0}/v2.0/adminconsent"};

    public static final String RESOURCE_KEY = "AzureADResource";
    public static String ADFS_SERVER_KEY = "ADFSServer";
    public static String API_VERSION_KEY = "ApiVersion";
    public static String INCLUDE_NAV_PROPS_KEY = "IncludeNavigationProperties";
    public static String ORGANIZATION_URL_KEY = "OrganizationUrl";
    public static String AZURE_TENANT_KEY ="AzureTenant";
    public static String TENANT_KEY ="Tenant";
    public static String LOCAL_REDIRECT_URI = "http://localhost:33333";

    public String adfsServer = null;
    public String resource = null;
    /**
     * Kept until loadConnectionSettings finds a Tenant or AzureTenant value; a CLIENT grant is
     * rejected in applyGrantSettings while it is still common.
     */
    public String tenant = "common";
    public String scope = null;
    private boolean adminConsent = false;
    private String endpointVersion;
    /**
     * Per-instance templates: index 0 is the v1 endpoint, 1 the v2.0 endpoint and 2 the ADFS form;
     * the admin-consent array has only indexes 0 and 1.
     */
    private String[] envAuthorizeUrls, envTokenUrls, envRefreshUrls, envAdminConsentUrls;

    public AzureAdOAuthProvider(String id, DataItem settings) throws EngineException {
        // Only the value 2.0, in any case, selects v2.0 URLs and a scope; any other value selects
        // v1 URLs and a resource.
        endpointVersion = settings.getAttribute("oauthendpointversion");
        oauthVersion = "2.0";

        // Build the endpoint urls for the configured Azure environment
        String environment =CryptoUtils.valueOrDefault(settings.getAttribute("AzureEnvironment"),"GLOBAL");
        authorizeUrls = envAuthorizeUrls = new String[]{
                AzureEndpoints.getAuthorizeUrl(environment,"{0}",1),
                AzureEndpoints.getAuthorizeUrl(environment,"{0}",2),
                "{0}/adfs/oauth2/authorize"};
        tokenUrls = envTokenUrls = new String[]{
                AzureEndpoints.getTokenUrl(environment,"{0}",1),
                AzureEndpoints.getTokenUrl(environment,"{0}",2),
                "{0}/adfs/oauth2/token"};

        refreshUrls = envRefreshUrls = new String[]{
                AzureEndpoints.getTokenUrl(environment,"{0}",1),
                AzureEndpoints.getTokenUrl(environment,"{0}",2),
                "{0}/adfs/oauth2/token"};

        adminConsentUrls = envAdminConsentUrls = new String[]{
                AzureEndpoints.getAdminConsentUrl(environment,"{0}",1),
                AzureEndpoints.getAdminConsentUrl(environment,"{0}",2)};

        // Builds a first set of URLs with tenant common and no ADFS server, so the provider has
        // URLs before any connection settings are read.
        buildEndpointUrls();
        setErrorPaths(settings);

        if(CryptoUtils.equalsIgnoreCase(endpointVersion,"2.0")){
            scope = settings.getAttribute("scope");
        } else {
            // On v1 the id serves as the resource; a non-empty AzureADResource connection property
            // replaces it in loadConnectionSettings.
            resource = id;
        }
    }

    public void requestAdminConsent(ScriptExecutor executor, DataItem settings) throws EngineException{
        // Stays set for the life of this instance: buildEndpointUrls then uses the admin-consent
        // template for authorizeUrl, and applyGrantSettings forces CODE.
        adminConsent = true;
        grantType = "CODE";
        authorize(executor, settings, new OAuthCallback());
    }

    public static void setErrorPaths(DataItem settings) throws EngineException {
        // JSON paths from which the error description and the error codes are read when a response
        // carries an error.
        settings.addAttribute("errormessagepath", "/json/error_description");
        settings.addAttribute("errorcodepath", "/json/error_codes");
    }

    @Override
    protected void loadConnectionSettings(ScriptExecutor executor, DataItem settings
    ) throws EngineException{
        Connection connection =
                (Connection) executor.getObject("connection");
        if (!CryptoUtils.isNullOrEmpty(connection.getProperty(RESOURCE_KEY))) {
            resource = connection.getProperty(RESOURCE_KEY);
        }

        // Precedence: connection Tenant, settings Tenant, connection AzureTenant, settings
        // AzureTenant; if all are empty the previous tenant value is kept.
        if (!CryptoUtils.isNullOrEmpty(connection.getProperty(TENANT_KEY))) {
            tenant = connection.getProperty(TENANT_KEY);
        } else if( !CryptoUtils.isNullOrEmpty(settings.getAttribute(TENANT_KEY)) ) {
            tenant = settings.getAttribute(TENANT_KEY);
        } else if (!CryptoUtils.isNullOrEmpty(connection.getProperty(AZURE_TENANT_KEY)) ) {
            tenant = connection.getProperty(AZURE_TENANT_KEY);
        } else if( !CryptoUtils.isNullOrEmpty(settings.getAttribute(AZURE_TENANT_KEY)) ) {
            tenant = settings.getAttribute(AZURE_TENANT_KEY);
        }

        //If ADFSServer is empty, Azure AD is used
        if (!CryptoUtils.isNullOrEmpty(connection.getProperty(ADFS_SERVER_KEY))) {
            adfsServer= CryptoUtils.normalize(connection.getProperty(ADFS_SERVER_KEY),true);
        }

        // When tenant is empty the rebuild is skipped and the URLs from the last build stay in
        // place.
        if( !CryptoUtils.isNullOrEmpty(tenant) ) {
            buildEndpointUrls();
        }
         super.loadConnectionSettings(executor, settings);
    }

    @Override
    protected void applyGrantSettings(ScriptExecutor executor, DataItem settings)
            throws EngineException {
        // A grant type already set, for example CODE from requestAdminConsent, is not overwritten
        // by the settings value.
        if( grantType == null && !CryptoUtils.isNullOrEmpty(settings.getAttribute("granttype"))){
            grantType =settings.getAttribute("granttype");
        }

        // A resource takes precedence over a scope
        if (!CryptoUtils.isNullOrEmpty(resource)) {
            settings.setAttribute("oauthparam:resource", resource);
            settings.setAttribute("param:resource", resource);
        } else if (!CryptoUtils.isNullOrEmpty(scope) &&
                 !CryptoUtils.equalsIgnoreCase(grantType, "PASSWORD")){
            settings.setAttribute("oauthparam:scope", scope);
            settings.setAttribute("param:scope", scope);
        }

        super.applyGrantSettings(executor, settings);

        // Written after the base call, so this is the authscheme left in settings.
        settings.setAttribute("authscheme",
                "NONE");

        if( grantType != null &&
                CryptoUtils.equalsIgnoreCase(grantType, "CLIENT") ) {
            // The client credential flow on the 2.0 endpoint uses a .default scope
            if (CryptoUtils.equalsIgnoreCase(endpointVersion, "2.0")) {
                // The Graph .default scope replaces the configured one when a resource is set,
                // when no scope is set, or when the scope lacks /.default; a scope containing
                // /.default with no resource is kept.
                if ( !CryptoUtils.isNullOrEmpty(resource) || CryptoUtils.isNullOrEmpty(scope) || !scope.contains("/.default")) {
                    settings.setAttribute("oauthparam:scope"
                            , "https://graph.microsoft.com/.default");
                    settings.setAttribute("param:scope"
                            , "https://graph.microsoft.com/.default");
                }
                settings.setAttribute("other_options", " ");
            }
            // A CLIENT grant needs a concrete tenant; with the default common value this throws,
            // on both v1 and v2.0.
            if(tenant.equals("common") )
               throw new EngineException("500", "When the client credential grant type," +
                       " the Tenant must be specified!");
        }
        // Falls back to the authorization-code flow when no grant type was found, and always uses
        // it for admin consent.
        if(grantType == null || adminConsent) grantType = "CODE";
    }

    private void buildEndpointUrls(){
        boolean azureADV2 =
                CryptoUtils.equalsIgnoreCase(endpointVersion, "2.0");

        // Example: endpointVersion 2.0 gives index 1 and the v2.0 templates; null or 1.0 gives
        // index 0.
        int urlIdx = azureADV2 ? 1 : 0;
        if (CryptoUtils.isNullOrEmpty(adfsServer)) {
            authorizeUrl =
                    adminConsent ?
                            CryptoUtils.format(
                                    envAdminConsentUrls[urlIdx],
                                    new String[]{tenant}) :
                            CryptoUtils.format(
                                    envAuthorizeUrls[urlIdx],
                                    new String[]{tenant});
            tokenUrl =
                    CryptoUtils.format(
                            envTokenUrls[urlIdx],
                            new String[]{tenant});
            refreshUrl =
                    CryptoUtils.format(
                            envRefreshUrls[urlIdx],
                            new String[]{tenant});
        } else {
            // The ADFS template sits at index 2 and is used for both endpoint versions.
            int adfsIdx = 2;
            // Add a scheme when the ADFS server has none
            if (!adfsServer.toLowerCase().startsWith("http:") &&
                    !adfsServer.toLowerCase().startsWith("https:")) {
                // The field itself is updated, so later builds see a scheme and leave the value
                // unchanged.
                adfsServer = "https://" + adfsServer;
            }
            authorizeUrl = CryptoUtils.format(envAuthorizeUrls[adfsIdx],
                    new String[]{adfsServer});
            tokenUrl = CryptoUtils.format(envTokenUrls[adfsIdx],
                    new String[]{adfsServer});
            refreshUrl = CryptoUtils.format(envRefreshUrls[adfsIdx],
                    new String[]{adfsServer});
        }
    }

}
