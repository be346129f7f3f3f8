package DordeVik;

/**
 * Takes what an OAuthProvider gives the user to do: the URL where the user authorizes the client,
 * which then sends the code to its callback URL.
 */
public class OAuthCallback {
  private String authorizationUrl;

  public void setAuthorizationUrl(String authorizationUrl) {
    this.authorizationUrl = authorizationUrl;
  }

  public String getAuthorizationUrl() {
    return this.authorizationUrl;
  }
}
