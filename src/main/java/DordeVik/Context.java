package DordeVik;

import java.security.PublicKey;
import java.security.cert.X509Certificate;

/**
 * A certificate, with its private key where the store holds one, taken from a certificate store.
 * The store type tells what the store text is: a file name for 2 (PFX file), 4 (JKS file),
 * 6 (PEM key file) and 8 (public key file); the store's own text for the others, such as 3 (PFX
 * blob, in Base64 or hexadecimal digits) and 7 (PEM key blob). The subject selects
 * the certificate, "*" the first. A store that cannot be read gives a context that is not valid.
 */
class Context
{
  protected int storeType;
  protected String store;
  protected String subject;
  protected CertificateHolder certificate;
  protected KeyEntry key;

  public Context(int storeType, String store, String password, String subject)
  {
    this.storeType = storeType;
    this.store = store;
    this.subject = subject;
    try {
      boolean file = storeType == 2 || storeType == 4 || storeType == 6 || storeType == 8;
      CertificateKeyStore keys = new CertificateKeyStore();
      keys.load(file ? CertificateUtil.readFile(store) : ByteArrays.getBytes(store), password);
      keys.setSubject(subject);
      certificate = keys.getCertificate();
      key = keys.findKeyEntry();
    }
    catch (Exception e) {
      certificate = null;
    }
  }

  public boolean isValid()
  {
    return certificate != null;
  }

  public int getType()
  {
    return storeType;
  }

  private X509Certificate x509()
  {
    return CertificateUtil.toX509(certificate.getEncoded());
  }

  /**
   * The encoded certificate, as the server of a TLS connection sent it.
   */
  public byte[] getServerCertificate()
  {
    return certificate.getEncoded();
  }

  public String getIssuer()
  {
    return CertificateUtil.issuerOf(x509());
  }

  /**
   * The serial number in upper-case hexadecimal digits.
   */
  public String getSerialNumber()
  {
    return x509().getSerialNumber().toString(16).toUpperCase();
  }

  /**
   * The subject key identifier of the certificate; empty when it has none.
   */
  public byte[] getKeyId()
  {
    byte[] extension = x509().getExtensionValue("2.5.29.14");
    if (extension == null)
      return Constants.EMPTY_BYTES;
    CbcMode outer = new CbcMode();
    outer.decode(extension);
    CbcMode keyId = new CbcMode();
    keyId.decode(outer.data);
    return keyId.data;
  }

  public PublicKey getPublicKey()
  {
    return x509().getPublicKey();
  }

  /**
   * The private key, or null.
   */
  public Object getPrivateKey()
  {
    return key == null ? null : key.privateKey;
  }
}
