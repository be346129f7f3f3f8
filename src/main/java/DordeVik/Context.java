package DordeVik;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * A certificate, with its private key where the store holds one, taken from a certificate store.
 * The store type tells what the store text is: a file name for 2 (PFX file), 4 (JKS file),
 * 6 (PEM key file) and 8 (public key file); the store's own text for the others, such as 3 (PFX
 * blob, in Base64 or hexadecimal digits) and 7 (PEM key blob). The subject selects
 * the certificate, "*" the first. A store that cannot be read gives a context that is not valid.
 * A context may also hold a certificate alone, given in DER, as a TLS peer sends it.
 */
class Context
{
  protected int storeType;
  protected String store;
  protected String subject;
  protected CertificateHolder certificate;
  protected KeyEntry key;
  protected Vector storeCertificates = new Vector();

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
      storeCertificates = keys.getCertificates();
    }
    catch (Exception e) {
      certificate = null;
    }
  }

  /**
   * A certificate in DER, such as a TLS peer sent it, without a key.
   */
  public Context(byte[] encoded)
  {
    this.store = "";
    this.subject = "*";
    try {
      certificate = new CertificateHolder(CertificateUtil.toEntry(CertificateUtil.toX509(encoded)));
    }
    catch (FileException e) {
      throw e;
    }
    catch (Exception e) {
      throw new FileException(e, 270, "Cannot read the certificate: " + e.getMessage());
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

  /**
   * Another name for getType.
   */
  public int storeType()
  {
    return storeType;
  }

  /**
   * The store the certificate was taken from; "" for a certificate given in DER.
   */
  public String storeName()
  {
    return store;
  }

  /**
   * The subject of the certificate.
   */
  public String subject()
  {
    return CertificateUtil.subjectOf(x509());
  }

  /**
   * The certificate in DER.
   */
  public byte[] encoded()
  {
    return certificate.getEncoded();
  }

  public String pem()
  {
    return ByteArrays.toText(ByteArrays.toPem(encoded(), "CERTIFICATE"));
  }

  /**
   * The algorithm of the certificate's key: 1 RSA, 2 DSA, 3 EC, 4 EdDSA.
   */
  public int keyAlgorithm()
  {
    String algorithm = getPublicKey().getAlgorithm();
    return algorithm.equals("RSA") ? 1 : algorithm.equals("DSA") ? 2 : algorithm.equals("EC") ? 3 : 4;
  }

  /**
   * The certificate and, in turn, the certificate of the store that issued each; the alias, where
   * one is given, must be that of the certificate's key in the store.
   */
  public Context[] chain(String alias)
  {
    if (alias.length() > 0 && (key == null || !alias.equals(key.getAlias())))
      throw new FileException(271, "The certificate's key is not the one of alias " + alias + ".");
    Vector chain = new Vector();
    chain.add(this);
    for (Context last = this; chain.size() <= storeCertificates.size(); ) {
      X509Certificate x509 = last.x509();
      if (x509.getIssuerX500Principal().equals(x509.getSubjectX500Principal()))
        break;
      last = null;
      for (int i = 0; i < storeCertificates.size() && last == null; i++) {
        Context candidate = new Context(((CertificateHolder)storeCertificates.get(i)).getEncoded());
        if (candidate.x509().getSubjectX500Principal().equals(x509.getIssuerX500Principal()))
          last = candidate;
      }
      if (last == null)
        break;
      chain.add(last);
    }
    return (Context[])chain.toArray(new Context[chain.size()]);
  }

  /**
   * A description of the certificate: subject, issuer, serial number and validity.
   */
  public String certificateInfo()
  {
    X509Certificate x509 = x509();
    return "Subject: " + subject() + "\r\nIssuer: " + getIssuer() + "\r\nSerial number: " + getSerialNumber()
      + "\r\nValid from: " + x509.getNotBefore() + "\r\nValid to: " + x509.getNotAfter();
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
