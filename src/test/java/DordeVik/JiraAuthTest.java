package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Signing on through DriverManager against the replacement Jira server and the sign-in stand-in.
 */
class JiraAuthTest {
  JiraServer jira;
  SignInServer signIn;

  @AfterEach
  void stop() {
    if (this.jira != null)
      this.jira.stop();
    if (this.signIn != null)
      this.signIn.stop();
  }

  JiraServer jira(String user, String seed) throws Exception {
    this.jira = new JiraServer(user, "secret");
    this.jira.load(seed);
    this.jira.start(0);
    return this.jira;
  }

  /** Starts the sign-in stand-in for alice (password pw), whose certificate HTTPS connections then trust. */
  SignInServer signIn() throws Exception {
    this.signIn = new SignInServer("alice", "pw");
    this.signIn.start(0);
    KeyStore trusted = KeyStore.getInstance("PKCS12");
    trusted.load(null, null);
    trusted.setCertificateEntry("signin", this.signIn.getCertificate());
    TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trust.init(trusted);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(null, trust.getTrustManagers(), null);
    HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    return this.signIn;
  }

  @TempDir
  Path dir;

  /** An RSA key whose private key is in a PEM file (a certificate store of type PEMKEY_FILE). */
  KeyPair key(String file) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    KeyPair key = generator.generateKeyPair();
    Files.writeString(this.dir.resolve(file), "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(key.getPrivate().getEncoded())
        + "\n-----END PRIVATE KEY-----\n");
    return key;
  }

  /** Jira with the consumer "jdbc" of the key, the access token "tok" and a project P. */
  String oauth1(KeyPair consumer, String keyFile, String properties) throws Exception {
    jira("admin", "{\"oauthConsumers\":[{\"consumerKey\":\"jdbc\",\"publicKey\":\"" + Base64.getEncoder().encodeToString(consumer.getPublic().getEncoded())
        + "\"}],\"oauthTokens\":[\"tok\"],\"projects\":[{\"key\":\"P\",\"name\":\"Proj\"}]}");
    return url(keyFile, properties);
  }

  String url(String keyFile, String properties) {
    return "jdbc:jira:URL=" + this.jira.getUrl() + ";AuthScheme=OAuth;OAuthVersion=1.0;OAuthClientId=jdbc;CertificateStoreType=PEMKEY_FILE;CertificateStore="
        + this.dir.resolve(keyFile) + properties;
  }

  static String projects(Connection c) throws SQLException {
    ResultSet rs = c.createStatement().executeQuery("SELECT Key FROM Projects");
    assertTrue(rs.next());
    return rs.getString(1);
  }

  static ResultSet call(Connection c, String sql) throws SQLException {
    ResultSet rs = c.createStatement().executeQuery(sql);
    assertTrue(rs.next());
    return rs;
  }

  /** The callback URL a user who signs on with the credentials at the authorization URL is sent to. */
  static String approve(String authorizationUrl, String credentials) throws Exception {
    HttpURLConnection browser = (HttpURLConnection)new URL(authorizationUrl).openConnection();
    browser.setInstanceFollowRedirects(false);
    browser.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
    assertEquals(302, browser.getResponseCode());
    return browser.getHeaderField("Location");
  }

  @Test
  void oauth1RequestsAreSignedWithTheKeyOfTheStoreAndAnotherKeyIsRefused() throws Exception {
    KeyPair consumer = key("consumer.pem");
    String url = oauth1(consumer, "consumer.pem", ";OAuthAccessToken=tok");
    key("other.pem");
    try (Connection c = DriverManager.getConnection(url)) {
      assertEquals("P", projects(c));
    }
    KeyStore pfx = KeyStore.getInstance("PKCS12");
    pfx.load(null, null);
    pfx.setKeyEntry("jdbc", consumer.getPrivate(), "pw".toCharArray(), new Certificate[] { CmsTest.certificate("CN=jdbc", consumer, "CN=jdbc", consumer) });
    try (OutputStream out = Files.newOutputStream(this.dir.resolve("consumer.pfx"))) {
      pfx.store(out, "pw".toCharArray());
    }
    try (Connection c = DriverManager.getConnection(url("consumer.pfx", ";OAuthAccessToken=tok;CertificateStorePassword=pw").replace("PEMKEY_FILE", "PFXFILE"))) {
      assertEquals("P", projects(c));
    }
    SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url(("other.pem"), ";OAuthAccessToken=tok")));
    assertEquals("401", e.getSQLState());
  }

  @Test
  void oauth2TokenReadsTablesThroughTheGatewayOfItsSite() throws Exception {
    jira("admin", "{\"oauthTokens\":[\"tok2\"],\"projects\":[{\"key\":\"P\",\"name\":\"Proj\"}]}");
    System.setProperty("jira.gateway", this.jira.getUrl());
    try (Connection c = DriverManager.getConnection("jdbc:jira:URL=" + this.jira.getUrl() + ";AuthScheme=OAuth;OAuthVersion=2.0;OAuthAccessToken=tok2")) {
      assertEquals("P", projects(c));
      assertTrue(this.jira.requests().stream().anyMatch(r -> r.contains("/ex/jira/") && r.contains("/project")), this.jira.requests().toString());
    } finally {
      System.clearProperty("jira.gateway");
    }
  }

  @Test
  void oauth1TokenDanceGivesTheAuthorizationUrlAndAnAccessTokenThatSignsOn() throws Exception {
    String url = oauth1(key("consumer.pem"), "consumer.pem", "");
    String token;
    try (Connection c = DriverManager.getConnection(url)) {
      ResultSet authorization = call(c, "EXECUTE GetOAuthAuthorizationURL @CallbackUrl = 'http://127.0.0.1:1/done'");
      assertTrue(authorization.getString("URL").startsWith(this.jira.getUrl() + "/plugins/servlet/oauth/authorize?oauth_token="));
      // The user opens the URL, signed on at Jira, and approves: Jira sends the verifier to the callback.
      String verifier = approve(authorization.getString("URL"), "admin:secret").replaceAll(".*oauth_verifier=", "");
      ResultSet access = call(c, "EXECUTE GetOAuthAccessToken @AuthToken = '" + authorization.getString("AuthToken") + "', @AuthKey = '"
          + authorization.getString("AuthKey") + "', @Verifier = '" + verifier + "'");
      token = access.getString("OAuthAccessToken");
    }
    try (Connection c = DriverManager.getConnection(url + ";OAuthAccessToken=" + token)) {
      assertEquals("P", projects(c));
    }
  }

  /** The claims of an access token of the sign-in stand-in. */
  static String claims(String accessToken) {
    return new String(Base64.getUrlDecoder().decode(accessToken.split("\\.")[1]), StandardCharsets.UTF_8);
  }

  @Test
  void adfsExchangesTheCodeOfItsAuthorizationUrlAndRefreshesTheToken() throws Exception {
    jira("admin", "{}");
    signIn().setClient("jdbc", "s3cret");
    String url = "jdbc:jira:URL=" + this.jira.getUrl() + ";AuthScheme=OAuth;OAuthVersion=2.0;OAuthClientId=jdbc;OAuthClientSecret=s3cret;"
        + "CallbackURL=http://127.0.0.1:1/done;ADFSServer=" + this.signIn.getUrl();
    try (Connection c = DriverManager.getConnection(url)) {
      String authorization = call(c, "EXECUTE GetOAuthAuthorizationURL").getString("URL");
      assertTrue(authorization.startsWith(this.signIn.getUrl() + "/adfs/oauth2/authorize?"), authorization);
      String code = approve(authorization, "alice:pw").replaceAll(".*[?&]code=", "");
      ResultSet token = call(c, "EXECUTE GetOAuthAccessToken @Verifier = '" + code + "'");
      assertTrue(claims(token.getString("OAuthAccessToken")).contains("\"aud\":\"" + this.jira.getUrl() + "\",\"sub\":\"alice\""));
      String refreshToken = token.getString("OAuthRefreshToken");
      ResultSet refreshed = call(c, "EXECUTE RefreshOAuthAccessToken @OAuthRefreshToken = '" + refreshToken + "'");
      assertTrue(claims(refreshed.getString("OAuthAccessToken")).contains("\"sub\":\"alice\""));
      assertEquals("3600", refreshed.getString("ExpiresIn"));
      SQLException used = assertThrows(SQLException.class, () -> call(c, "EXECUTE RefreshOAuthAccessToken @OAuthRefreshToken = '" + refreshToken + "'"));
      assertEquals("9612", used.getSQLState());
      assertTrue(used.getMessage().startsWith("MSIS9612"), used.getMessage());
    }
  }

  @Test
  void samlTokenClientWrapsTheAssertionOfTheTokenAnswerInASamlResponse() throws Exception {
    signIn().setClient("jdbc", "s3cret");
    DataItem request = new DataItem();
    request.setAttribute("url", this.signIn.getUrl() + "/adfs/oauth2/token");
    String[] form = { "grant_type", "password", "username", "alice", "password", "pw", "client_id", "jdbc", "client_secret", "s3cret",
        "resource", "https://jira.example/", "requested_token_type", "urn:ietf:params:oauth:token-type:saml2" };
    for (int i = 0; i < form.length; i += 2)
      request.setAttribute("param:" + form[i], form[i + 1]);
    Row connection = new Row();
    connection.set("connection", new CoreJiraConnection());
    SamlOAuthTokenClient client = new SamlOAuthTokenClient();
    String response = new String(Base64.getDecoder().decode(client.authenticate(new ScriptExecutor(new Settings(connection, new Row()), request))),
        StandardCharsets.UTF_8);
    assertTrue(response.matches("<samlp:Response ID=\"_[-0-9a-f]{36}\" Version=\"2.0\" IssueInstant=\"[^\"]+\" Destination=\"https://jira.example/\" .*"),
        response);
    assertTrue(response.contains("<Issuer xmlns=\"urn:oasis:names:tc:SAML:2.0:assertion\">" + this.signIn.getUrl() + "</Issuer>"
        + "<samlp:Status><samlp:StatusCode Value=\"urn:oasis:names:tc:SAML:2.0:status:Success\"/></samlp:Status><saml2:Assertion"));
    assertEquals("3600", client.getExpiresIn());
  }

  String okta(String password) throws Exception {
    return "jdbc:jira:URL=" + jira("alice", "{\"projects\":[{\"key\":\"P\",\"name\":\"Proj\"}]}").getUrl() + ";AuthScheme=OKTA;User=alice;Password="
        + password + ";SSOLoginURL=" + signIn().getUrl() + "/app/jira/exk1/sso/saml;SSOExchangeUrl=" + this.jira.getUrl()
        + "/plugins/servlet/samlconsumer;SSOProperties=\"MFAType=OktaVerify;PassCode=123456\"";
  }

  @Test
  void oktaConnectionSignsOnWithItsFactorAndReadsRows() throws Exception {
    String url = okta("pw");
    this.signIn.setPassCode("123456");
    try (Connection c = DriverManager.getConnection(url)) {
      ResultSet rs = c.createStatement().executeQuery("SELECT Key FROM Projects");
      assertTrue(rs.next());
      assertEquals("P", rs.getString(1));
    }
    assertTrue(this.jira.requests().contains("POST /plugins/servlet/samlconsumer"));
  }

  @Test
  void oktaRefusesAWrongPasswordWithItsErrorSummary() throws Exception {
    String url = okta("wrong");
    SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
    assertEquals("E0000004", e.getSQLState());
    assertEquals("Authentication failed", e.getMessage());
    assertTrue(this.jira.requests().isEmpty());
  }
}
