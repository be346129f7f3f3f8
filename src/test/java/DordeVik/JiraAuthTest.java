package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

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
