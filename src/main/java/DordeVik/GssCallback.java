package DordeVik;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.MessageProp;
import org.ietf.jgss.Oid;

/**
 * Drives a Kerberos GSS-API exchange (RFC 4462 user authentication) on the JDK's GSS-API: the
 * subclass sends each token to the server and gives back its answer, then signs the MIC data
 * and sends the MIC. The credentials are the user's Kerberos tickets, found as the JDK finds
 * them; a realm and a KDC set the system properties for that when autoSetProps is set.
 */
abstract class GssCallback {
  public abstract void onMessage(String message);

  /**
   * Sends a token to the server and gives its answer, or null when it has none.
   */
  public abstract byte[] exchangeToken(byte[] token);

  public abstract void onUsername(String username);

  public abstract byte[] getMicData();

  public abstract void sendMic(byte[] mic);

  static void authenticate(GssCallback callback, String user, Object credentials, String password, String servicePrincipal,
      String moduleOptions, String realm, String kdc, boolean autoSetProps) {
    if (autoSetProps && realm != null && kdc != null) {
      System.setProperty("java.security.krb5.realm", realm);
      System.setProperty("java.security.krb5.kdc", kdc);
    }
    try {
      callback.onUsername(user);
      GSSManager manager = GSSManager.getInstance();
      Oid kerberos = new Oid("1.2.840.113554.1.2.2");
      GSSName server = manager.createName(servicePrincipal.replaceFirst("/", "@"), GSSName.NT_HOSTBASED_SERVICE);
      GSSContext context = manager.createContext(server, kerberos, null, GSSContext.DEFAULT_LIFETIME);
      context.requestMutualAuth(true);
      context.requestInteg(true);
      byte[] token = new byte[0];
      do {
        byte[] out = context.initSecContext(token, 0, token.length);
        if (out != null) {
          token = callback.exchangeToken(out);
          if (token == null && !context.isEstablished())
            return;
        }
      } while (!context.isEstablished());
      byte[] data = callback.getMicData();
      callback.sendMic(context.getMIC(data, 0, data.length, new MessageProp(0, false)));
      context.dispose();
    } catch (GSSException ex) {
      callback.onMessage("GSS-API authentication failed: " + ex.getMessage());
    }
  }
}
