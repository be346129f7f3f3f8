/*
 * Builds a SAML 2.0 protocol Response around a base64-encoded SAML assertion and uses it as the
 * token that authenticate returns. authenticate stores the executor's connection and runs a
 * SamlAssertionRequest with this object as handler; loadSettings fills accessToken from the
 * oauthaccesstoken setting by wrapping the decoded assertion. buildSamlRequest reads connection,
 * so connection must already be set by authenticate when loadSettings runs.
 */
package DordeVik;

public class SamlOAuthTokenClient implements TokenProvider, ItemHandler {

    private String accessToken;
    private String refreshToken;
    private String expiresIn;
    private DataItem settings;
    private Connection connection;

    @Override
    public String authenticate(ScriptExecutor executor) throws EngineException {
        connection = (Connection) executor.getObject("connection");

        SamlAssertionRequest request = new SamlAssertionRequest();
        // Settings given through setSettings take priority; otherwise the executor's current input
        // is used.
        DataItem reqSettings = settings != null ? settings : executor.getInput();
        executor.execute(request, reqSettings, this);

        // Returns whatever accessToken holds once execute finishes; loadSettings is the only place
        // it is set.
        return accessToken;
    }

    @Override
    public void loadSettings(DataItem settings) throws EngineException {
        accessToken = buildSamlRequest(settings.getAttribute("oauthaccesstoken"));
        refreshToken = settings.getAttribute("oauthrefreshtoken");
        expiresIn = settings.getAttribute("expiresin");
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setSettings(DataItem settings) {
        this.settings = settings;
    }

    private String buildSamlRequest(String samlAssertion) throws XmlParseException{
        // The assertion is expected as base64 of UTF-8 XML; the decoded text is both parsed and
        // embedded verbatim in the response.
        samlAssertion = new String(CryptoUtils.decodeBase64(samlAssertion), java.nio.charset.StandardCharsets.UTF_8);

        XPathReader xmlDoc = new XPathReader();
        xmlDoc.setIgnoreNamespaces(true);
        xmlDoc.load(samlAssertion);

        xmlDoc.selectPath("/Assertion/Issuer");
        String issuer = xmlDoc.getText();
        xmlDoc.selectPath("/Assertion/Subject/SubjectConfirmation/SubjectConfirmationData");
        // Recipient of the subject confirmation becomes the Destination of the response.
        String destination = findSamlAttribute(xmlDoc, "Recipient");
        xmlDoc.selectPath("/Assertion");
        String issueInstant = findSamlAttribute(xmlDoc, "IssueInstant");

        boolean usesTestFile = !CryptoUtils.isNullOrEmpty(connection.getProperty("HTTPTestFile"));
        // A fixed message ID when an HTTPTestFile is configured keeps the generated response
        // identical between runs.
        String messageId = usesTestFile ? "guid" : CryptoUtils.newGuid();

        StringBuilder xml = new StringBuilder();
        xml.append("<samlp:Response ID=\"_").append(messageId).append("\" ")
                .append("Version=\"2.0\" ").append("IssueInstant=\"")
                .append(issueInstant).append("\" ")
                .append("Destination=\"").append(destination).append("\" ")
                .append("xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\">")
                .append("<Issuer xmlns=\"urn:oasis:names:tc:SAML:2.0:assertion\">")
                .append(issuer).append("</Issuer>")
                .append("<samlp:Status><samlp:StatusCode Value=\"urn:oasis:names:tc:SAML:2.0:status:Success\"/></samlp:Status>")
                .append(samlAssertion)
                .append("</samlp:Response>");

        return CryptoUtils.encode(xml.toString());
    }

    //utility method to find the value of an attribute in the SAML document
    private static String findSamlAttribute(XPathReader xmlDoc, String attribute) {
        // Matches attribute names case-insensitively on the element last selected by selectPath;
        // an absent attribute yields an empty string, so the response gets an empty value.
        for (int i = 0; i < xmlDoc.getAttributeCount(); i++) {
            if (CryptoUtils.equalsIgnoreCase(attribute, xmlDoc.getAttributeName(i))) {
                return xmlDoc.getAttributeValue(i);
            }
        }
        return "";
    }

    private class SamlAssertionRequest extends ScriptOperation {
        @Override
        public void execute(ScriptExecutor executor) throws EngineException {
            run(executor, new ResultReader());
        }
    }
}
