package DordeVik;

/**
 * The OAuth endpoints of Azure AD in each Azure environment (GLOBAL, CHINA, USGOVT, GERMANY):
 * authorize, token and admin consent, of version 1 or 2, for a tenant.
 */
public class AzureEndpoints {
  private static final String[] HOSTS = { "GLOBAL", "https://login.microsoftonline.com", "CHINA", "https://login.chinacloudapi.cn",
      "USGOVT", "https://login.microsoftonline.us", "GERMANY", "https://login.microsoftonline.de" };

  public static String getAuthorizeUrl(String environment, String tenant, int version) throws EngineException {
    return host(environment) + "/" + tenant + (version == 2 ? "/oauth2/v2.0/authorize" : "/oauth2/authorize");
  }

  public static String getTokenUrl(String environment, String tenant, int version) throws EngineException {
    return host(environment) + "/" + tenant + (version == 2 ? "/oauth2/v2.0/token" : "/oauth2/token");
  }

  public static String getAdminConsentUrl(String environment, String tenant, int version) throws EngineException {
    return host(environment) + "/" + tenant + (version == 2 ? "/v2.0/adminconsent" : "/adminconsent");
  }

  private static String host(String environment) throws EngineException {
    for (int i = 0; i < HOSTS.length; i += 2) {
      if (BooleanUtils.equalsIgnoreCase(HOSTS[i], environment))
        return HOSTS[i + 1];
    }
    throw new EngineException("AzureEnvironment", ErrorFactory.format("The Azure environment {0} is not known.", environment));
  }
}
