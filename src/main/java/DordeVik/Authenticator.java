package DordeVik;

/**
 * Signs a connection on at a sign-in service and gives what it got there for Jira (for
 * OktaSamlAuthenticator, a SAML response).
 */
public interface Authenticator {
  String authenticate(Settings settings) throws FunctionException;
}
