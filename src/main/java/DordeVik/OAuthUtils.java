package DordeVik;

/**
 * Helpers of OAuth 2.0 against Jira Cloud.
 */
public class OAuthUtils {
  /**
   * The Atlassian API gateway that OAuth 2.0 requests go through; the system property
   * jira.gateway points it elsewhere, such as at a test server on this machine.
   */
  static String gateway() {
    return System.getProperty("jira.gateway", "https://api.atlassian.com");
  }

  /**
   * The cloud id of the Jira site of the "url" parameter among the sites the access token can
   * reach; the first site when none has that URL.
   */
  public static String resolve(Settings settings, Parameters parameters, String token) throws FunctionException {
    RequestConfig request = new RequestConfig();
    request.setUrl(gateway() + "/oauth/token/accessible-resources");
    request.setAccept("/json");
    settings.setRequest("OpSettings", request);
    Parameters call = settings.copy();
    BooleanUtils.merge(parameters, call, false);
    call.set("token", token);
    Parameters[] sites;
    try {
      sites = settings.execute(new JiraDataConnection(), call);
    } catch (CacheException e) {
      throw new FunctionException(e.getCategory(), e.getMessage());
    }
    if (sites.length == 0)
      throw new FunctionException("OAuth", "The access token reaches no Jira site.");
    String url = BooleanUtils.nonNull(parameters.get("url")).replaceAll("/+$", "");
    for (Parameters site : sites) {
      if (BooleanUtils.same(BooleanUtils.nonNull(site.get("url")).replaceAll("/+$", ""), url))
        return site.get("id");
    }
    return sites[0].get("id");
  }
}
