package DordeVik;

/**
 * The values an OAuth 1.0 request is signed with: the consumer key, the access token and, for
 * RSA-SHA1 (mode 1), the certificate store that holds the private key.
 */
public class OAuthSettings {
  public static final int MODE_RSA_SHA1 = 1;

  int mode;
  String consumerKey;
  String token;
  String certificateStore;
  String certificateStoreType;
  String certificatePassword;
  String certificateSubject;

  /**
   * The settings of a request: the consumer key is the OAuthClientId setting.
   */
  public static OAuthSettings from(Settings settings) {
    OAuthSettings oauth = new OAuthSettings();
    oauth.consumerKey = settings.get("OAuthClientId");
    return oauth;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setCertificateStore(String store) {
    this.certificateStore = store;
  }

  /**
   * PFXFILE, JKSFILE or PEMKEY_FILE.
   */
  public void setCertificateStoreType(String type) {
    this.certificateStoreType = type;
  }

  public void setCertificatePassword(String password) {
    this.certificatePassword = password;
  }

  /**
   * The alias or subject of the key in the store; empty or "*" takes the first key.
   */
  public void setCertificateSubject(String subject) {
    this.certificateSubject = subject;
  }
}
