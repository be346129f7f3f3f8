package DordeVik;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Signs a connection on as its AuthScheme says when it opens, and puts what that gives in the
 * connection settings that each REST request reads. With OKTA, OktaSamlAuthenticator signs on at
 * the sign-in service of SSOLoginURL, and its SAML response is posted (form field SAMLResponse)
 * to Jira at SSOExchangeUrl; the session cookies Jira sets there go with each request in place of
 * an Authorization ("usesso"). With OAuth or Auto, the OAuthAccessToken is the token of each
 * request ("token"): signed with OAuth 1.0 when OAuthVersion is 1.0, else sent as a Bearer token.
 */
public class SignOn {
  static final String COOKIES = "Cookies";

  public static void apply(CoreJiraConnection connection, Row settings) throws CacheException {
    String scheme = settings.get("AuthScheme");
    if (BooleanUtils.equalsIgnoreCase(scheme, AuthType.OKTA.name())) {
      Authenticator authenticator = new OktaSamlAuthenticator(connection);
      exchange(connection, settings.get("SSOExchangeUrl"), authenticator.authenticate(new Settings(settings, new Row())));
      settings.set("usesso", "true");
    } else if ((BooleanUtils.isNullOrEmpty(scheme) || BooleanUtils.equalsIgnoreCase(scheme, "OAuth") || BooleanUtils.equalsIgnoreCase(scheme, "Auto"))
        && !BooleanUtils.isNullOrEmpty(settings.get("OAuthAccessToken"))) {
      settings.set("token", settings.get("OAuthAccessToken"));
    }
  }

  /** Posts the SAML response to Jira and keeps the cookies of its answer for the connection. */
  private static void exchange(CoreJiraConnection connection, String url, String samlResponse) throws FunctionException {
    if (BooleanUtils.isNullOrEmpty(url))
      throw new FunctionException("OKTA", "The SSOExchangeUrl must be specified when using OKTA.");
    HttpSession session = SessionFactory.create(connection);
    session.setUrl(url);
    session.setContentType("application/x-www-form-urlencoded");
    HttpRequest request = new HttpRequest(session, false);
    request.setBody("SAMLResponse=" + URLEncoder.encode(samlResponse, StandardCharsets.UTF_8));
    HttpClient client = new HttpClient();
    client.send(request, "POST");
    List<String> cookies = new ArrayList<String>();
    for (Map.Entry<String, List<String>> header : client.getResponseHeaders().entrySet()) {
      if (BooleanUtils.equalsIgnoreCase(header.getKey(), "Set-Cookie")) {
        for (String cookie : header.getValue())
          cookies.add(cookie.split(";")[0].trim());
      }
    }
    SessionStore.set(connection.getPseudoTableSettings(), COOKIES, String.join("; ", cookies));
  }
}
