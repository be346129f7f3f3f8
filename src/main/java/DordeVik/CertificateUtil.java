package DordeVik;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.Vector;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Certificate and key helpers: key data of a certificate's keys, and the check of an X.509
 * certificate against the system's trusted roots.
 */
class CertificateUtil {

  /**
   * The key data of the certificate's public key: Result, DsaKeyData or EcKeyData.
   */
  static Object getPublicKey(Context certificate) {
    return SshTransport.keyData(certificate, true);
  }

  /**
   * The EcKeyData of a NIST curve key pair; either key may be null.
   */
  static EcKeyData toEcKeyData(ECPrivateKey privateKey, ECPublicKey publicKey) {
    EcKeyData data = new EcKeyData();
    int bits = (publicKey != null ? publicKey.getParams() : privateKey.getParams()).getCurve().getField().getFieldSize();
    data.curve = bits <= 256 ? 0 : bits <= 384 ? 1 : 2;
    int size = data.componentLength();
    if (publicKey != null) {
      data.publicKey = new byte[1 + 2 * size];
      data.publicKey[0] = 4;
      System.arraycopy(EcKeyData.padTo(publicKey.getW().getAffineX().toByteArray(), size), 0, data.publicKey, 1, size);
      System.arraycopy(EcKeyData.padTo(publicKey.getW().getAffineY().toByteArray(), size), 0, data.publicKey, 1 + size, size);
    }
    if (privateKey != null)
      data.privateKey = EcKeyData.padTo(privateKey.getS().toByteArray(), size);
    return data;
  }

  /**
   * The EcKeyData of an Ed25519 key pair; either key may be null.
   */
  static EcKeyData toEdKeyData(EdPrivateKeyData privateKey, EdPublicKeyData publicKey) {
    EcKeyData data = new EcKeyData();
    data.curve = 3;
    data.publicKey = publicKey == null ? null : publicKey.getEncoded();
    data.privateKey = privateKey == null ? null : privateKey.getEncoded();
    return data;
  }

  /**
   * Checks the certificate's dates and its chain to a root the system trusts; 0 when it holds.
   * The subject and the issuer are given back in hostName and caName.
   */
  static int validate(Context certificate, Vector chain, String crlUrl, String ocspUrl, int flags, String host, String usage,
      String[] hostName, String[] caName) {
    X509Certificate x509 = certificate.getCertificate();
    hostName[0] = certificate.getSubject();
    caName[0] = certificate.getIssuer();
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init((KeyStore) null);
      ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(new X509Certificate[] { x509 }, x509.getPublicKey().getAlgorithm());
      return 0;
    } catch (Exception ex) {
      return 1;
    }
  }
}
