/*
 * Obtains a SAML assertion from Okta for a connection. It logs in with username and password,
 * verifies a second factor when Okta asks for one, and then requests the embedded app link with
 * the resulting session token. authenticate runs startLogin, then verifyMfa if needed, then
 * fetchSamlAssertion, all over one HttpSession sent through sendRequest. A response obtained after
 * MFA is kept in the connection's pseudo-table settings inside a SessionSlot, and later calls
 * return it before making any request.
 */
package DordeVik;

import java.util.ArrayList;
import java.util.Hashtable;

// CHECKSTYLE OFF: HideUtilityClassConstructor
public class OktaSamlAuthenticator implements Authenticator {
  // CHECKSTYLE ON: HideUtilityClassConstructor
  private static final String samlResponseKey = "OKTA_SAML_RESPONSE";

  /**
   * Derived from the app link and used to build the authn endpoint URL.
   */
  private final String host;
  private final String apiToken;
  private final String username;
  private final String password;
  private final String mfaType;
  private final String appLink;
  private final String passCode;

  private final CoreJiraConnection context;

  /**
   * Set only when the first login returns a session token directly along with a non-empty
   * expiresAt value; otherwise it stays null.
   */
  private DateValue expiresAt;

  public OktaSamlAuthenticator(final CoreJiraConnection connection) throws FunctionException {
    this(SettingsReader.getAppLink(connection, SettingsReader.getSettings(connection), AuthType.OKTA), connection);
  }

  /**
   * Reads all settings once at construction. A missing app link fails with FunctionException, and
   * a link the host extractor rejects is rethrown as WrappedException. The API token prefers
   * OktaApiToken over APIToken, and MFAType defaults to OktaVerify.
   */
  public OktaSamlAuthenticator(final String appLink, final CoreJiraConnection connection) throws FunctionException {
    this.context = connection;

    final Parameters properties = SettingsReader.getSettings(connection);

    this.appLink = appLink;
    if (CryptoUtils.isNullOrEmpty(this.appLink)) {
      throw new FunctionException("OKTA", "The embedded App link must be specified when using OKTA.");
    }

    try {
      this.host = new HostExtractor(this.appLink).extract();
    } catch (final Exception e) {
      throw new WrappedException(CryptoUtils.getErrorMessage(e));
    }

    this.apiToken =
        CryptoUtils.firstNonEmpty(properties.getProperty("OktaApiToken"),
            properties.getProperty("APIToken"));
    this.username = SettingsReader.getUsername(connection, properties);
    this.password = SettingsReader.getPassword(connection, properties);
    this.mfaType = CryptoUtils.firstNonEmpty(properties.getProperty("MFAType"), "OktaVerify");
    this.passCode = SettingsReader.getPassCode(connection, properties);
  }

  @Override
  public String authenticate(final Settings settings) throws FunctionException {
    // A stored response skips login entirely, so the same assertion is reused until its slot is
    // cleared or replaced.
    if (!CryptoUtils.isNullOrEmpty((String) getSessionAttribute(this.context.getPseudoTableSettings(),
        OktaSamlAuthenticator.samlResponseKey))) {
      return (String) getSessionAttribute(this.context.getPseudoTableSettings(), OktaSamlAuthenticator.samlResponseKey);
    }

    final HttpSession session = createHttpSession();
    final LoginState loginState = startLogin(session);

    String sessionToken = null;
    boolean save = false;
    // A null session token means Okta answered with an MFA challenge, so the factor passcode must
    // be verified before the assertion can be fetched.
    if (loginState.sessionToken == null) {
      sessionToken = verifyMfa(session, loginState);
      save = true;
    } else {
      sessionToken = loginState.sessionToken;
    }

    final String samlResponse =
        CryptoUtils.normalizeResponse(fetchSamlAssertion(session, sessionToken, this.appLink));

    // Only the MFA path is stored, so a later call on the same connection needs no fresh passcode;
    // logins that return a session token directly are repeated on each call.
    if (save) {
      setSessionAttribute(this.context.getPseudoTableSettings(), OktaSamlAuthenticator.samlResponseKey, samlResponse);
    }

    return samlResponse;
  }

  public DateValue getExpiresAt() {
    return this.expiresAt;
  }

  /**
   * Returns the value held in the named SessionSlot, or null when no slot is stored under that
   * name.
   */
  private static Object getSessionAttribute(final KeyValueStore pseudoTableSettings, final String name)
      throws FunctionException {
    final SessionSlot slot = (SessionSlot) pseudoTableSettings.get(name);
    if (slot != null) {
      return slot.value;
    }

    return null;
  }

  /**
   * Reuses an existing slot when one is present so the same object stays in the store, then puts
   * it back under the name.
   */
  private static void setSessionAttribute(final KeyValueStore pseudoTableSettings, final String name,
      final Object value) throws FunctionException {
    SessionSlot slot = (SessionSlot) pseudoTableSettings.get(name);
    if (slot == null) {
      slot = new SessionSlot();
    }
    slot.value = value;
    pseudoTableSettings.put(name, slot);
  }

  /**
   * Posts the credentials as JSON to the authn endpoint. A response that carries a session token
   * yields a LoginState holding only that token; otherwise the state token and every enrolled
   * factor are collected for verifyMfa.
   */
  private LoginState startLogin(final HttpSession session) throws FunctionException {
    final String response =
        sendRequest("https://" + this.host + "/api/v1/authn", "{\"username\": \"" + escapeJson(this.username)
            + "\",\"password\": \""
            + escapeJson(this.password) + "\",\"options\": {\"multiOptionalFactorEnroll\": true,"
            + "\"warnBeforePasswordExpired\": true}}", "POST", session);

    final JsonReader reader = new JsonReader();
    reader.setTrimmingEnabled(true);
    reader.setEncoding(response);

    reader.pop();
    // Any exception while reading the session token or expiry is swallowed, and the response is
    // then read as an MFA challenge instead.
    try {
      reader.setRawValue("/json/sessionToken");
      final String sessionToken = CryptoUtils.getStringValue(reader.getFormattedValue(), true);

      reader.setRawValue("/json/expiresAt");
      if (!CryptoUtils.isNullOrEmpty(CryptoUtils.getStringValue(reader.getFormattedValue(), true))) {
        this.expiresAt = DateValue.parse(CryptoUtils.getStringValue(reader.getFormattedValue(), true));
      }

      return new LoginState(null, sessionToken);
    } catch (final Exception e) { // CHECKSTYLE OFF: IgnoredException
    } // CHECKSTYLE ON: IgnoredException

    reader.setRawValue("/json/stateToken");
    final String stateToken = CryptoUtils.getStringValue(reader.getFormattedValue(), true);

    reader.setRawValue("/json/_embedded/factors");

    final int count = reader.getItemCount();
    if (count == 0) {
      throw new FunctionException("[OKTA MFA Login]", "No factor is enrolled in OKTA.");
    }

    final LoginState loginState = new LoginState(stateToken, null);
    // Factor paths are 1-based, so with two enrolled factors the loop reads [1] and [2].
    for (int i = 1; i < count + 1; i++) {
      reader.setRawValue("/json/_embedded/factors/[" + i + "]/provider");
      final String provider = CryptoUtils.getStringValue(reader.getFormattedValue(), true);

      reader.setRawValue("/json/_embedded/factors/[" + i + "]/factorType");
      final String factorType = CryptoUtils.getStringValue(reader.getFormattedValue(), true);

      reader.setRawValue("/json/_embedded/factors/[" + i + "]/_links/verify/href");
      final String verifyHref = CryptoUtils.getStringValue(reader.getFormattedValue(), true);

      loginState.factors.add(new Factor(provider, factorType, verifyHref));
    }

    return loginState;
  }

  /**
   * Sends the state token and configured passcode to the chosen factor's verify link and returns
   * the session token from the reply; the reader is closed even when parsing fails.
   */
  private String verifyMfa(final HttpSession session, final LoginState loginState) throws FunctionException {
    final Factor factor = findFactor(loginState);
    if (factor == null) {
      throw new FunctionException("[OKTA MFA Login]", "Unable to find the specified MFAType:" + this.mfaType);
    }
    final String response = sendRequest(factor.verifyHref,
        "{\"stateToken\" : \"" + escapeJson(loginState.stateToken) + "\",\"passCode\" : \""
            + escapeJson(this.passCode) + "\"}", "POST",
                                  session);

    final JsonReader reader = new JsonReader();
    try {
      reader.setTrimmingEnabled(true);
      reader.setEncoding(response);

      reader.pop();

      reader.setRawValue("/json/sessionToken");
      return CryptoUtils.getStringValue(reader.getFormattedValue(), true);
    } finally {
      reader.closeQuietly();
    }
  }

  private String fetchSamlAssertion(final HttpSession session, final String sessionToken, final String appLink)
      throws FunctionException {
    // For an app link L and token T the requested URL is L?sessionToken=T, sent with GET and no
    // body.
    final String url = CryptoUtils.format("{0}?sessionToken={1}", new String[] {appLink, sessionToken });

    return SettingsReader.readSamlResponse(sendRequest(url, null, "GET", session));
  }

  private String sendRequest(final String url, final String body, final String method, final HttpSession session)
      throws FunctionException {
    session.setUrl(url);
    session.setAuthType("None");
    if (!CryptoUtils.isNullOrEmpty(this.apiToken)) {
      session.setAuthorization("SSWS " + this.apiToken);
    }

    final HttpRequest request = new HttpRequest(session, true);
    // Only requests with a body get one, together with a JSON content type; the GET for the
    // assertion passes null.
    if (!CryptoUtils.isNullOrEmpty(body)) {
      request.setBody(body);

      session.setContentType("application/json");
    }

    try {
      final HttpClient client = new HttpClient();

      return client.send(request, method);
    } finally {
      try {
        request.close();
      } catch (final Exception e) { // CHECKSTYLE OFF: IgnoredException
      } // CHECKSTYLE ON: IgnoredException
    }
  }

  // Escapes a value for use inside a JSON string literal.
  private static String escapeJson(final String value) {
    if (value == null) {
      return null;
    }
    final StringBuilder sb = new StringBuilder();
    for (final char ch : value.toCharArray()) {
      if (ch == '"' || ch == '\\') {
        sb.append('\\').append(ch);
      } else if (ch < 0x20) {
        // Control characters below 0x20 become six-character backslash-u escapes; a tab, 0x09, is
        // written as backslash u0009.
        sb.append(String.format("\\u%04x", (int) ch));
      } else {
        sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * Maps the MFAType setting to an Okta factor type: OktaVerify to token:software:totp, Email to
   * email, SMS to sms. It returns the first collected factor of that type whose provider is OKTA,
   * ignoring case, and returns null when none matches.
   */
  @SuppressWarnings("checkstyle:FinalLocalVariable")
  private Factor findFactor(final LoginState loginState) {
    String factorType = "";
    if (CryptoUtils.equalsIgnoreCase(this.mfaType, "OktaVerify")) {
      factorType = "token:software:totp";
    } else if (CryptoUtils.equalsIgnoreCase(this.mfaType, "Email")) {
      factorType = "email";
    } else if (CryptoUtils.equalsIgnoreCase(this.mfaType, "SMS")) {
      factorType = "sms";
    }

    for (int i = 0; i < loginState.factors.size(); i++) {
      final Factor factor = loginState.factors.get(i);

      if (CryptoUtils.equalsIgnoreCase(factorType, factor.factorType)
          && CryptoUtils.equalsIgnoreCase(factor.provider, "OKTA")) {
        return factor;
      }
    }

    return null;
  }

  private HttpSession createHttpSession() throws FunctionException {
    final HttpSession session = SessionFactory.create(this.context);

    final Hashtable errorPaths = new Hashtable();
    errorPaths.put("errormessagepath", new String[] { "/json/errorSummary" });
    errorPaths.put("errorcodepath", new String[] { "/json/errorCode" });
    session.setErrorPaths(errorPaths);

    return session;
  }

  /**
   * Mutable holder stored in the pseudo-table settings; clear drops the stored value, so the next
   * authenticate logs in again.
   */
  static class SessionSlot implements Clearable {
    public Object value;

    @Override
    public void clear() throws Exception {
      this.value = null;
    }
  }

  final class Factor {
    public final String provider;
    public final String factorType;
    public final String verifyHref;

    public Factor(final String provider, final String factorType, final String verifyHref) {
      this.provider = provider;
      this.factorType = factorType;
      this.verifyHref = verifyHref;
    }
  }

  /**
   * Either sessionToken is set because login finished, or stateToken plus factors are set because
   * MFA is needed; the constructor takes the state token first.
   */
  final class LoginState {
    public final String sessionToken;
    public final String stateToken;

    public ArrayList<Factor> factors;

    public LoginState(final String stateToken, final String sessionToken) {
      this.stateToken = stateToken;
      this.sessionToken = sessionToken;

      this.factors = new ArrayList<Factor>();
    }
  }
}
