/*
 * Stand-in for the sign-in services the driver signs on at: Okta (its authn API, the verify link
 * of an MFA factor, and the app link of an embedded SAML app) and Azure AD / ADFS (the OAuth 2.0
 * authorize and token endpoints under /adfs/oauth2/). These services can't be had here and are
 * not rebuilt: this is a plain HTTPS server on 127.0.0.1 (the JDK's com.sun.net.httpserver, with
 * a self-signed certificate for 127.0.0.1 that it makes when it starts) that answers only the
 * paths the driver calls. It checks the user, password, pass code and OAuth client it is given,
 * and answers with tokens and a SAML response that it makes from the request; nothing is signed.
 * Run it by itself with: java -cp target/classes DordeVik.SignInServer PORT USER PASSWORD
 */
package DordeVik;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

/**
 * The sign-in stand-in. Okta: POST /api/v1/authn checks the user and password and answers with a
 * session token, or, when a pass code is set, with a state token and one Okta Verify factor whose
 * verify link (POST /api/v1/authn/factors/{id}/verify) checks the pass code; any other GET with a
 * sessionToken is an app link, which answers with an HTML form holding the SAMLResponse for the
 * user. ADFS: GET /adfs/oauth2/authorize signs the user on (Basic) and redirects to redirect_uri
 * with a code; POST /adfs/oauth2/token exchanges a code, a refresh token, the user's password or
 * the client's secret for an access token (unsigned, its claims taken from the request; a SAML
 * assertion, in Base64, for requested_token_type saml2) and a refresh token.
 */
public class SignInServer {
  private static final ObjectMapper JSON = new ObjectMapper();
  private static final char[] KEY_PASSWORD = "signin".toCharArray();

  private final String user;
  private final String password;
  private String passCode;
  private String clientId;
  private String clientSecret;
  private final Map<String, String> stateTokens = new HashMap<>();
  private final Map<String, String> sessionTokens = new HashMap<>();
  private final Map<String, String[]> codes = new HashMap<>();
  private final Map<String, String[]> refreshTokens = new HashMap<>();
  private X509Certificate certificate;
  private HttpsServer server;

  public SignInServer(String user, String password) {
    this.user = user;
    this.password = password;
  }

  /** Enrolls an Okta Verify factor with this pass code, so that a login asks for it. */
  public void setPassCode(String passCode) {
    this.passCode = passCode;
  }

  /** The OAuth client that the ADFS endpoints accept. */
  public void setClient(String clientId, String clientSecret) {
    this.clientId = clientId;
    this.clientSecret = clientSecret;
  }

  /** Starts on 127.0.0.1 at the port (0 for a free one) with a new certificate, and returns the port. */
  public synchronized int start(int port) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    KeyPair keys = generator.generateKeyPair();
    this.certificate = selfSigned(keys);
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(null, null);
    store.setKeyEntry("signin", keys.getPrivate(), KEY_PASSWORD, new Certificate[] {this.certificate});
    KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    managers.init(store, KEY_PASSWORD);
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(managers.getKeyManagers(), null, null);
    this.server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    this.server.setHttpsConfigurator(new HttpsConfigurator(context));
    this.server.createContext("/", this::handle);
    this.server.start();
    return this.server.getAddress().getPort();
  }

  /** The certificate the server shows, which a client must trust. */
  public X509Certificate getCertificate() {
    return this.certificate;
  }

  /** https://127.0.0.1:PORT */
  public String getUrl() {
    return "https://127.0.0.1:" + this.server.getAddress().getPort();
  }

  public synchronized void stop() {
    if (this.server != null)
      this.server.stop(0);
    this.server = null;
  }

  public static void main(String[] args) throws Exception {
    if (args.length < 3) {
      System.err.println("Usage: java DordeVik.SignInServer PORT USER PASSWORD");
      System.exit(2);
    }
    SignInServer server = new SignInServer(args[1], args[2]);
    server.start(Integer.parseInt(args[0]));
    System.out.println("SignInServer listening on " + server.getUrl());
    Thread.currentThread().join();
  }

  private void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    Map<String, String> query = form(ex.getRequestURI().getRawQuery());
    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    synchronized (this) {
      if (path.equals("/api/v1/authn")) {
        JsonNode login = JSON.readTree(body);
        if (!this.user.equals(login.path("username").asText()) || !this.password.equals(login.path("password").asText()))
          reply(ex, 401, oktaError("E0000004", "Authentication failed"));
        else if (this.passCode == null)
          reply(ex, 200, json("status", "SUCCESS", "sessionToken", issue(this.sessionTokens, this.user), "expiresAt",
              Instant.now().plusSeconds(300).toString()));
        else
          reply(ex, 200, json("status", "MFA_REQUIRED", "stateToken", issue(this.stateTokens, this.user), "_embedded",
              json("factors", new Object[] {json("id", "totp1", "factorType", "token:software:totp", "provider", "OKTA",
                  "_links", json("verify", json("href", getUrl() + "/api/v1/authn/factors/totp1/verify")))})));
      } else if (path.equals("/api/v1/authn/factors/totp1/verify")) {
        JsonNode verify = JSON.readTree(body);
        String user = this.stateTokens.get(verify.path("stateToken").asText());
        if (user == null || !verify.path("passCode").asText().equals(this.passCode))
          reply(ex, 403, oktaError("E0000068", "Invalid Passcode/Answer"));
        else
          reply(ex, 200, json("status", "SUCCESS", "sessionToken", issue(this.sessionTokens, user)));
      } else if (path.equals("/adfs/oauth2/authorize")) {
        authorize(ex, query);
      } else if (path.equals("/adfs/oauth2/token")) {
        token(ex, form(body));
      } else if (this.sessionTokens.containsKey(query.get("sessionToken"))) {
        String recipient = getUrl() + path;
        String saml = Base64.getEncoder().encodeToString(samlResponse(this.sessionTokens.remove(query.get("sessionToken")), recipient)
            .getBytes(StandardCharsets.UTF_8));
        reply(ex, 200, "<html><body><form method=\"POST\" action=\"" + recipient + "\"><input type=\"hidden\" name=\"SAMLResponse\" value=\""
            + saml.replace("+", "&#x2b;").replace("/", "&#x2f;").replace("=", "&#x3d;") + "\"/></form></body></html>");
      } else {
        reply(ex, 404, oktaError("E0000022", "The endpoint does not support the provided HTTP method"));
      }
    }
  }

  /** The user signs on with Basic auth; the code goes back to the client at its redirect_uri. */
  private void authorize(HttpExchange ex, Map<String, String> query) throws IOException {
    String basic = ex.getRequestHeaders().getFirst("Authorization");
    String expected = "Basic " + Base64.getEncoder().encodeToString((this.user + ":" + this.password).getBytes(StandardCharsets.UTF_8));
    if (!expected.equals(basic) || !"code".equals(query.get("response_type")) || !String.valueOf(query.get("client_id")).equals(this.clientId)) {
      ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"adfs\"");
      reply(ex, 401, json("error", "access_denied", "error_description", "The user or the client is not known."));
      return;
    }
    String code = UUID.randomUUID().toString();
    this.codes.put(code, new String[] {this.clientId, query.get("resource"), this.user, query.get("redirect_uri")});
    String state = query.get("state") == null ? "" : "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Location", query.get("redirect_uri") + "?code=" + code + state);
    reply(ex, 302, "");
  }

  /** Answers a token request of one of the four grants, or an invalid_grant / invalid_client error. */
  private void token(HttpExchange ex, Map<String, String> request) throws IOException {
    String grant = String.valueOf(request.get("grant_type"));
    if (!String.valueOf(request.get("client_id")).equals(this.clientId)
        || (this.clientSecret != null && !this.clientSecret.equals(request.get("client_secret")) && !grant.equals("refresh_token"))) {
      reply(ex, 401, json("error", "invalid_client", "error_description", "MSIS9607: The client is not known or its secret is wrong.",
          "error_codes", new Object[] {9607}));
      return;
    }
    String[] grantFor = null;
    if (grant.equals("authorization_code")) {
      String[] code = this.codes.remove(String.valueOf(request.get("code")));
      grantFor = code != null && code[3].equals(request.get("redirect_uri")) ? code : null;
    } else if (grant.equals("refresh_token")) {
      grantFor = this.refreshTokens.remove(String.valueOf(request.get("refresh_token")));
    } else if (grant.equals("password") && this.user.equals(request.get("username")) && this.password.equals(request.get("password"))) {
      grantFor = new String[] {this.clientId, request.get("resource"), this.user};
    } else if (grant.equals("client_credentials")) {
      grantFor = new String[] {this.clientId, request.get("resource"), this.clientId};
    }
    if (grantFor == null || !grantFor[0].equals(this.clientId)) {
      reply(ex, 400, json("error", "invalid_grant", "error_description", "MSIS9612: The grant [" + grant + "] is not valid.",
          "error_codes", new Object[] {9612}));
      return;
    }
    String resource = grantFor[1] != null ? grantFor[1] : String.valueOf(request.get("scope"));
    String claims = JSON.writeValueAsString(json("aud", resource, "sub", grantFor[2], "appid", grantFor[0],
        "exp", Instant.now().getEpochSecond() + 3600));
    String accessToken = base64Url("{\"typ\":\"JWT\",\"alg\":\"none\"}") + "." + base64Url(claims) + ".";
    if ("urn:ietf:params:oauth:token-type:saml2".equals(request.get("requested_token_type")))
      accessToken = Base64.getEncoder().encodeToString(assertion(grantFor[2], resource).getBytes(StandardCharsets.UTF_8));
    String refreshToken = UUID.randomUUID().toString();
    this.refreshTokens.put(refreshToken, new String[] {grantFor[0], grantFor[1], grantFor[2]});
    reply(ex, 200, json("access_token", accessToken, "token_type", "bearer", "expires_in", 3600, "refresh_token", refreshToken,
        "resource", resource));
  }

  /** A SAML 2.0 Response with one bearer assertion of the user for the recipient. */
  private String samlResponse(String user, String recipient) {
    return "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" ID=\"_" + UUID.randomUUID() + "\" Version=\"2.0\" IssueInstant=\""
        + Instant.now() + "\" Destination=\"" + recipient + "\"><saml2:Issuer xmlns:saml2=\"urn:oasis:names:tc:SAML:2.0:assertion\">" + getUrl()
        + "</saml2:Issuer><samlp:Status><samlp:StatusCode Value=\"urn:oasis:names:tc:SAML:2.0:status:Success\"/></samlp:Status>"
        + assertion(user, recipient) + "</samlp:Response>";
  }

  /** A SAML 2.0 bearer assertion of the user for the recipient. */
  private String assertion(String user, String recipient) {
    String now = Instant.now().toString();
    return "<saml2:Assertion xmlns:saml2=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"_" + UUID.randomUUID() + "\" Version=\"2.0\" IssueInstant=\""
        + now + "\"><saml2:Issuer>" + getUrl() + "</saml2:Issuer><saml2:Subject><saml2:NameID>" + user + "</saml2:NameID>"
        + "<saml2:SubjectConfirmation Method=\"urn:oasis:names:tc:SAML:2.0:cm:bearer\"><saml2:SubjectConfirmationData NotOnOrAfter=\""
        + Instant.now().plusSeconds(300) + "\" Recipient=\"" + recipient + "\"/></saml2:SubjectConfirmation></saml2:Subject>"
        + "</saml2:Assertion>";
  }

  private static String issue(Map<String, String> tokens, String user) {
    String token = UUID.randomUUID().toString().replace("-", "");
    tokens.put(token, user);
    return token;
  }

  private static String base64Url(String text) {
    return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }

  private static Map<String, Object> oktaError(String code, String summary) {
    return json("errorCode", code, "errorSummary", summary, "errorLink", code, "errorId", UUID.randomUUID().toString(),
        "errorCauses", new Object[0]);
  }

  private static Map<String, Object> json(Object... pairs) {
    Map<String, Object> map = new java.util.LinkedHashMap<>();
    for (int i = 0; i < pairs.length; i += 2)
      map.put((String)pairs[i], pairs[i + 1]);
    return map;
  }

  private static Map<String, String> form(String raw) {
    Map<String, String> values = new HashMap<>();
    for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
      int eq = pair.indexOf('=');
      values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
          eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
    }
    return values;
  }

  private static void reply(HttpExchange ex, int status, Object body) throws IOException {
    byte[] out = (body instanceof String ? (String)body : JSON.writeValueAsString(body)).getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", body instanceof String ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8");
    ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
    if (out.length > 0) {
      try (OutputStream os = ex.getResponseBody()) {
        os.write(out);
      }
    }
    ex.close();
  }

  /** A self-signed certificate of the key for the address 127.0.0.1, valid for a day. */
  private static X509Certificate selfSigned(KeyPair keys) throws Exception {
    X500Name name = new X500Name("CN=127.0.0.1");
    AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
    V3TBSCertificateGenerator generator = new V3TBSCertificateGenerator();
    generator.setSerialNumber(new ASN1Integer(System.currentTimeMillis()));
    generator.setIssuer(name);
    generator.setSubject(name);
    generator.setStartDate(new Time(new Date(System.currentTimeMillis() - 60000)));
    generator.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L)));
    generator.setSignature(algorithm);
    generator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
    generator.setExtensions(new Extensions(new Extension(Extension.subjectAlternativeName, false,
        new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")).getEncoded())));
    TBSCertificate certificate = generator.generateTBSCertificate();
    Signature signature = Signature.getInstance("SHA256withRSA");
    signature.initSign(keys.getPrivate());
    signature.update(certificate.getEncoded());
    byte[] der = new DERSequence(new ASN1Encodable[] {certificate, algorithm, new DERBitString(signature.sign())}).getEncoded();
    return (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
  }
}
