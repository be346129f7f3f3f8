package DordeVik;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The OAuth procedures GetOAuthAuthorizationURL, GetOAuthAccessToken and
 * RefreshOAuthAccessToken. With OAuth 1.0 (OAuthVersion 1.0, the default) they do the token dance
 * of Jira's application links at {url}/plugins/servlet/oauth/: a request token (request-token) and
 * the URL where the user authorizes it, then the access token (access-token) for the authorized
 * request token (AuthToken) and its Verifier; each request is signed with RSA-SHA1 by the consumer
 * (OAuthClientId) with the key of the CertificateStore. Jira gives OAuth 1.0 tokens no refresh.
 * With OAuthVersion 2.0 and an ADFSServer or Azure AD tenant (AzureTenant, Tenant), the
 * AzureAdOAuthProvider for the site (the resource) gives the authorization URL, exchanges the
 * code (Verifier) for an access token, or refreshes it (OAuthRefreshToken).
 */
public class OAuthOperation {
  static final String[] NAMES = { "GetOAuthAuthorizationURL", "GetOAuthAccessToken", "RefreshOAuthAccessToken" };
  /** The settings of an Azure AD grant that the procedure's inputs or the connection give. */
  static final String[] ITEM_SETTINGS = { "OAuthEndpointVersion", "AzureEnvironment", "Scope", "State", "CallbackURL", "GrantType" };

  static boolean isOAuthOperation(String name) {
    return BooleanUtils.indexOfName(NAMES, name) >= 0;
  }

  /** Runs the procedure of the settings' operationname on the site of the parameters' url. */
  public void execute(Settings settings, Parameters parameters) throws CacheException {
    String name = settings.get("operationname");
    String site = BooleanUtils.nonNull(parameters.get("url")).replaceAll("/+$", "") + "/plugins/servlet/oauth/";
    if (BooleanUtils.same(settings.get("OAuthVersion"), "2.0")) {
      if (BooleanUtils.isNullOrEmpty(BooleanUtils.coalesce(settings.get("ADFSServer"), settings.get("AzureTenant"), settings.get("Tenant"))))
        throw new CacheException("ExecuteException", ErrorFactory.format("The operation {0} is not available.", name));
      DataItem item = new DataItem();
      for (String attribute : ITEM_SETTINGS)
        item.setAttribute(attribute, settings.get(attribute));
      item.setAttribute("OAuthVerifier", BooleanUtils.same(name, NAMES[1]) ? BooleanUtils.coalesce(settings.get("Verifier"), settings.get("OAuthVerifier"), "") : null);
      item.setAttribute("OAuthRefreshToken", BooleanUtils.same(name, NAMES[2]) ? settings.get("OAuthRefreshToken") : null);
      OAuthCallback callback = new OAuthCallback();
      DataItem token = new AzureAdOAuthProvider(parameters.get("url"), item).authorize(new ScriptExecutor(settings, item), item, callback);
      if (callback.getAuthorizationUrl() != null) {
        settings.setOutput("URL", callback.getAuthorizationUrl());
      } else {
        settings.setOutput("OAuthAccessToken", token.getAttribute("oauthaccesstoken"));
        settings.setOutput("OAuthRefreshToken", token.getAttribute("oauthrefreshtoken"));
        settings.setOutput("ExpiresIn", token.getAttribute("expiresin"));
      }
    } else if (BooleanUtils.same(name, NAMES[0])) {
      Row token = signedPost(settings, site + "request-token?oauth_callback=" + BooleanUtils.escape(BooleanUtils.valueOrDefault(settings.get("CallbackUrl"), "oob")), "");
      settings.setOutput("URL", site + "authorize?oauth_token=" + BooleanUtils.escape(token.get("oauth_token")));
      settings.setOutput("AuthToken", token.get("oauth_token"));
      settings.setOutput("AuthKey", token.get("oauth_token_secret"));
    } else if (BooleanUtils.same(name, NAMES[1])) {
      Row token = signedPost(settings, site + "access-token?oauth_verifier=" + BooleanUtils.escape(BooleanUtils.coalesce(settings.get("Verifier"), settings.get("OAuthVerifier"), "")),
          settings.get("AuthToken"));
      settings.setOutput("OAuthAccessToken", token.get("oauth_token"));
      settings.setOutput("OAuthAccessTokenSecret", token.get("oauth_token_secret"));
      settings.setOutput("ExpiresIn", token.get("oauth_expires_in"));
    } else {
      throw new CacheException("ExecuteException", ErrorFactory.format("The operation {0} is not available.", name));
    }
    settings.complete();
  }

  /** Posts to the URL, signed for the token ("" for none), and gives the values of the form Jira answers with. */
  private static Row signedPost(Settings settings, String url, String token) throws CacheException {
    Row signing = new Row();
    signing.set("token", BooleanUtils.nonNull(token));
    HttpSession session = SessionFactory.create((CoreJiraConnection)settings.getObject("connection"));
    session.setUrl(url);
    session.setAuthorization(JiraDataConnection.buildCertificateRequest(new Settings(settings, signing), "POST", url));
    Row values = new Row();
    for (String pair : new HttpClient().send(new HttpRequest(session, true), "POST").split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0)
        values.set(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return values;
  }
}
