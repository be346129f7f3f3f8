package DordeVik;

/**
 * An OAuth 2.0 authorization server the driver gets tokens from, with the authorize, token and
 * refresh URLs its subclass sets. authorize reads the client of the connection into the settings
 * item (loadConnectionSettings), sets the parameters of the grant (applyGrantSettings:
 * oauthparam:NAME for the authorization URL, param:NAME for the token request), and then either
 * gives the authorization URL to the callback (the code grant, before there is a code), or sends
 * the token request (ScriptOperation) for the code (OAuthVerifier), the refresh token
 * (OAuthRefreshToken), the user's password (grant PASSWORD) or the client's secret (CLIENT), and
 * gives the token item (oauthaccesstoken, oauthrefreshtoken, expiresin).
 */
public abstract class OAuthProvider {
  private static final String[] CONNECTION_SETTINGS = { "OAuthClientId", "OAuthClientSecret", "CallbackURL", "User", "Password" };

  protected String oauthVersion;
  protected String grantType;
  protected String authorizeUrl;
  protected String tokenUrl;
  protected String refreshUrl;

  public DataItem authorize(ScriptExecutor executor, DataItem settings, OAuthCallback callback) throws EngineException {
    loadConnectionSettings(executor, settings);
    applyGrantSettings(executor, settings);
    boolean refresh = !BooleanUtils.isNullOrEmpty(settings.getAttribute("OAuthRefreshToken"));
    if (!refresh && BooleanUtils.same(this.grantType, "CODE") && BooleanUtils.isNullOrEmpty(settings.getAttribute("OAuthVerifier"))) {
      StringBuilder url = new StringBuilder(this.authorizeUrl);
      for (String name : settings.getNames()) {
        String value = settings.getAttribute(name);
        if (name.regionMatches(true, 0, "oauthparam:", 0, 11) && !BooleanUtils.isNullOrEmpty(value))
          url.append(url.indexOf("?") < 0 ? '?' : '&').append(BooleanUtils.escape(name.substring(11))).append('=').append(BooleanUtils.escape(value));
      }
      callback.setAuthorizationUrl(url.toString());
      return settings;
    }
    settings.setAttribute("url", refresh ? this.refreshUrl : this.tokenUrl);
    DataItem[] token = new DataItem[1];
    executor.execute(new ScriptOperation(), settings, item -> token[0] = item);
    return token[0];
  }

  /** Takes the client (OAuthClientId, OAuthClientSecret, CallbackURL) and the user of the connection where the item has none. */
  protected void loadConnectionSettings(ScriptExecutor executor, DataItem settings) throws EngineException {
    Connection connection = (Connection)executor.getObject("connection");
    for (String name : CONNECTION_SETTINGS) {
      if (BooleanUtils.isNullOrEmpty(settings.getAttribute(name)))
        settings.setAttribute(name, connection.getProperty(name));
    }
  }

  /** Sets the parameters of the authorization URL and of the token request for the grant. */
  protected void applyGrantSettings(ScriptExecutor executor, DataItem settings) throws EngineException {
    settings.setAttribute("oauthparam:client_id", settings.getAttribute("OAuthClientId"));
    settings.setAttribute("oauthparam:response_type", "code");
    settings.setAttribute("oauthparam:redirect_uri", settings.getAttribute("CallbackURL"));
    settings.setAttribute("oauthparam:state", settings.getAttribute("State"));
    settings.setAttribute("param:client_id", settings.getAttribute("OAuthClientId"));
    settings.setAttribute("param:client_secret", settings.getAttribute("OAuthClientSecret"));
    if (!BooleanUtils.isNullOrEmpty(settings.getAttribute("OAuthRefreshToken"))) {
      settings.setAttribute("param:grant_type", "refresh_token");
      settings.setAttribute("param:refresh_token", settings.getAttribute("OAuthRefreshToken"));
    } else if (BooleanUtils.same(this.grantType, "PASSWORD")) {
      settings.setAttribute("param:grant_type", "password");
      settings.setAttribute("param:username", settings.getAttribute("User"));
      settings.setAttribute("param:password", settings.getAttribute("Password"));
    } else if (BooleanUtils.same(this.grantType, "CLIENT")) {
      settings.setAttribute("param:grant_type", "client_credentials");
    } else {
      settings.setAttribute("param:grant_type", "authorization_code");
      settings.setAttribute("param:code", settings.getAttribute("OAuthVerifier"));
      settings.setAttribute("param:redirect_uri", settings.getAttribute("CallbackURL"));
    }
  }
}
