package DordeVik;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a connection's sign-in settings: the SSOProperties of the identity provider (Key=Value
 * pairs separated by ';', such as MFAType and PassCode), the app link (SSOLoginURL), and the user
 * and password, which the connection's own properties give before SSOProperties.
 */
public class SettingsReader {
  private static final Pattern SAML_INPUT = Pattern.compile("<input[^>]*\\bname\\s*=\\s*\"SAMLResponse\"[^>]*>", Pattern.CASE_INSENSITIVE);
  private static final Pattern VALUE = Pattern.compile("\\bvalue\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

  public static Parameters getSettings(CoreJiraConnection connection) throws FunctionException {
    Parameters properties = new Parameters();
    try {
      for (Map.Entry<String, String> property : SettingsParser.parse(BooleanUtils.nonNull(connection.getStringProperty("SSOProperties"))).entrySet())
        properties.set(property.getKey(), property.getValue());
    } catch (CacheException e) {
      throw new FunctionException("SSOProperties", e.getMessage(), e);
    }
    return properties;
  }

  /** The link of the embedded app at the sign-in service, which gives the SAML response. */
  public static String getAppLink(CoreJiraConnection connection, Parameters properties, AuthType type) {
    return connection.getStringProperty("SSOLoginURL");
  }

  public static String getUsername(CoreJiraConnection connection, Parameters properties) {
    return BooleanUtils.firstNonEmpty(connection.getStringProperty("User"), properties.getProperty("User"));
  }

  public static String getPassword(CoreJiraConnection connection, Parameters properties) {
    return BooleanUtils.firstNonEmpty(connection.getStringProperty("Password"), properties.getProperty("Password"));
  }

  /** The pass code of the MFA factor. */
  public static String getPassCode(CoreJiraConnection connection, Parameters properties) {
    return properties.getProperty("PassCode");
  }

  /** The value of the SAMLResponse input of the HTML form the app link answers with, as it stands there. */
  public static String readSamlResponse(String html) throws FunctionException {
    Matcher input = SAML_INPUT.matcher(BooleanUtils.nonNull(html));
    Matcher value = input.find() ? VALUE.matcher(input.group()) : null;
    if (value == null || !value.find())
      throw new FunctionException("OKTA", "The app link gave no SAML response.");
    return value.group(1);
  }
}
