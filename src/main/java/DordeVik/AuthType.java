package DordeVik;

/**
 * The sign-in services a connection can sign on at (AuthScheme).
 */
public enum AuthType {
  OKTA
}
