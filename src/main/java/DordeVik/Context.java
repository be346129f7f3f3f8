package DordeVik;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Vector;

/**
 * A certificate or a bare key, loaded from a store of a given type: an SSH public key blob (10),
 * a PuTTY private key file's text (15), an X.509 certificate, or a certificate store, which gives
 * a certificate with its private key where the store holds one. It gives the keys on the JDK's
 * types (Ed25519 keys as EdPublicKeyData and EdPrivateKeyData), the key type (1 RSA, 2 DSA,
 * 3 ECDSA, 4 Ed25519), the SSH public key blob and its fingerprint, and a certificate's names,
 * serial number and key identifier.
 */
public class Context {
  public static final int SSH_PUBLIC_KEY_BLOB = 10;
  public static final int PPK_BLOB = 15;

  protected int storeType;
  private String store = "";
  private Vector storeCertificates = new Vector();
  private String keyAlias = "";
  private PublicKey publicKey;
  private PrivateKey privateKey = null;
  private byte[] publicKeyBlob;
  private X509Certificate certificate = null;
  private String subject;

  /**
   * Loads the store; the password opens an encrypted private key.
   */
  public Context(int storeType, byte[] store, String password, String subject) {
    this.storeType = storeType;
    this.subject = subject == null ? "" : subject;
    try {
      if (storeType == SSH_PUBLIC_KEY_BLOB) {
        readPublicKeyBlob(store);
      } else if (storeType == PPK_BLOB) {
        readPuttyKey(new String(store, StandardCharsets.UTF_8), password);
      } else {
        throw new FileException(270, "Unsupported certificate store type: " + storeType + ".");
      }
    } catch (GeneralSecurityException | AsnException ex) {
      throw new FileException(ex, 271, "Cannot load the key: " + FileException.messageOf(ex));
    }
  }

  /**
   * An X.509 certificate in DER.
   */
  public Context(byte[] encoded) {
    readCertificate(encoded);
  }

  /**
   * A certificate from a certificate store. The store type tells what the store text is: a file
   * name for 2 (PFX file), 4 (JKS file), 6 (PEM key file) and 8 (public key file); the store's
   * own text for the others, such as 3 (PFX blob, in Base64 or hexadecimal digits) and 7 (PEM key
   * blob). The subject selects the certificate, "*" the first. The store's errors reach the caller
   * (a store that cannot be loaded, such as one with a wrong password, is code 271); a file that
   * cannot be read gives a context that is not valid.
   */
  public Context(int storeType, String store, String password, String subject) {
    this.storeType = storeType;
    this.store = store;
    this.subject = subject;
    try {
      boolean file = storeType == 2 || storeType == 4 || storeType == 6 || storeType == 8;
      CertificateKeyStore keys = new CertificateKeyStore();
      keys.load(file ? CertificateUtil.readFile(store) : ByteArrays.getBytes(store), password);
      keys.setSubject(subject);
      readCertificate(keys.getCertificate().getEncoded());
      KeyEntry key = keys.findKeyEntry();
      privateKey = key == null ? null : key.privateKey;
      keyAlias = key == null ? "" : key.getAlias();
      storeCertificates = keys.getCertificates();
    } catch (FileException e) {
      throw e;
    } catch (Exception e) {
      certificate = null;
      publicKey = null;
    }
  }

  private void readCertificate(byte[] encoded) {
    certificate = CertificateUtil.toX509(encoded);
    publicKey = certificate.getPublicKey();
    publicKeyBlob = encoded;
    subject = CertificateUtil.subjectOf(certificate);
  }

  private static BigInteger number(byte[] value) {
    return new BigInteger(1, value);
  }

  private void readPublicKeyBlob(byte[] blob) throws GeneralSecurityException {
    publicKeyBlob = blob;
    TarInput in = new TarInput(blob);
    String type = in.readString();
    if (type.equals("ssh-rsa")) {
      BigInteger e = number(in.readBytes());
      publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(number(in.readBytes()), e));
    } else if (type.equals("ssh-dss")) {
      BigInteger p = number(in.readBytes()), q = number(in.readBytes()), g = number(in.readBytes());
      publicKey = KeyFactory.getInstance("DSA").generatePublic(new DSAPublicKeySpec(number(in.readBytes()), p, q, g));
    } else if (type.equals("ssh-ed25519")) {
      publicKey = new EdPublicKeyData(in.readBytes());
    } else if (type.startsWith("ecdsa-sha2-")) {
      EcKeyData key = new EcKeyData();
      key.curve = Arrays.asList(EcCurves.NAMES).indexOf(in.readString());
      key.publicKey = in.readBytes();
      publicKey = CryptoFactory.publicKey(key);
    } else {
      throw new FileException(270, "Unsupported public key type: " + type + ".");
    }
  }

  /**
   * Reads the text of an unencrypted PuTTY private key file (version 2) of an RSA key: the public
   * blob and the private blob are in Base64 after their line counts.
   */
  private void readPuttyKey(String text, String password) throws GeneralSecurityException, AsnException {
    String[] lines = text.split("\r?\n");
    String type = "", encryption = "none";
    byte[] publicBlob = null, privateBlob = null;
    for (int i = 0; i < lines.length; i++) {
      String[] header = lines[i].split(": *", 2);
      if (header[0].startsWith("PuTTY-User-Key-File-")) {
        type = header[1].trim();
      } else if (header[0].equals("Encryption")) {
        encryption = header[1].trim();
      } else if (header[0].equals("Public-Lines") || header[0].equals("Private-Lines")) {
        int count = Integer.parseInt(header[1].trim());
        byte[] blob = Base64.getDecoder().decode(String.join("", Arrays.copyOfRange(lines, i + 1, i + 1 + count)));
        i += count;
        if (header[0].equals("Public-Lines"))
          publicBlob = blob;
        else
          privateBlob = blob;
      }
    }
    if (!type.equals("ssh-rsa") || !encryption.equals("none") || publicBlob == null || privateBlob == null)
      throw new FileException(270, "Unsupported PuTTY key: " + type + ", encryption " + encryption + ".");
    readPublicKeyBlob(publicBlob);
    KeyInputStream publicPart = new KeyInputStream(publicBlob);
    publicPart.readString();
    RsaKey key = new RsaKeyDecoder(publicPart, new KeyInputStream(privateBlob), password);
    privateKey = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateCrtKeySpec(key.modulus, key.publicExponent,
        key.privateExponent, key.primeP, key.primeQ, key.primeExponentP, key.primeExponentQ, key.coefficient));
  }

  /**
   * 1 RSA, 2 DSA, 3 ECDSA, 4 Ed25519.
   */
  public int getKeyType() {
    String algorithm = publicKey.getAlgorithm();
    return algorithm.equals("RSA") ? 1 : algorithm.equals("DSA") ? 2 : algorithm.equals("EC") ? 3 : 4;
  }

  public boolean hasPrivateKey() {
    return privateKey != null;
  }

  public PrivateKey getPrivateKey() {
    return privateKey;
  }

  public PublicKey getPublicKey() {
    return publicKey;
  }

  X509Certificate getCertificate() {
    return certificate;
  }

  /**
   * The SSH public key blob of a bare key, the DER encoding of a certificate.
   */
  public byte[] getPublicKeyBlob() {
    return publicKeyBlob;
  }

  /**
   * The fingerprint of the public key blob, as OpenSSH writes it: "MD5" gives hex bytes joined
   * with colons, another digest its name, a colon and the Base64 of the hash without padding
   * ("SHA256:...").
   */
  public String getFingerprint(String algorithm) {
    byte[] hash = Md5Digest.getInstance(algorithm).digest(publicKeyBlob);
    if (algorithm.equalsIgnoreCase("MD5"))
      return ByteArrays.toHex(hash, true).replaceAll("(..)(?!$)", "$1:");
    return algorithm.toUpperCase() + ":" + Base64.getEncoder().withoutPadding().encodeToString(hash);
  }

  public String getSubject() {
    return subject;
  }

  public String getIssuer() {
    return certificate == null ? "" : CertificateUtil.issuerOf(certificate);
  }

  /**
   * True when the store gave a key or a certificate.
   */
  public boolean isValid() {
    return publicKey != null;
  }

  public int getType() {
    return storeType;
  }

  /**
   * Another name for getType.
   */
  public int storeType() {
    return storeType;
  }

  /**
   * The store a certificate was taken from; "" for one given in DER.
   */
  public String storeName() {
    return store;
  }

  /**
   * Another name for getSubject.
   */
  public String subject() {
    return getSubject();
  }

  /**
   * The certificate in DER; another name for getPublicKeyBlob.
   */
  public byte[] encoded() {
    return getPublicKeyBlob();
  }

  public String pem() {
    return ByteArrays.toText(ByteArrays.toPem(encoded(), "CERTIFICATE"));
  }

  /**
   * Another name for getKeyType.
   */
  public int keyAlgorithm() {
    return getKeyType();
  }

  /**
   * The certificate and, in turn, the certificate of its store that issued each; the alias, where
   * one is given, must be that of the certificate's key in the store.
   */
  public Context[] chain(String alias) {
    if (alias.length() > 0 && !alias.equals(keyAlias))
      throw new FileException(271, "The certificate's key is not the one of alias " + alias + ".");
    Vector chain = new Vector();
    chain.add(this);
    for (Context last = this; chain.size() <= storeCertificates.size(); ) {
      X509Certificate x509 = last.getCertificate();
      if (x509.getIssuerX500Principal().equals(x509.getSubjectX500Principal()))
        break;
      last = null;
      for (int i = 0; i < storeCertificates.size() && last == null; i++) {
        Context candidate = new Context(((CertificateHolder) storeCertificates.get(i)).getEncoded());
        if (candidate.getCertificate().getSubjectX500Principal().equals(x509.getIssuerX500Principal()))
          last = candidate;
      }
      if (last == null)
        break;
      chain.add(last);
    }
    return (Context[]) chain.toArray(new Context[chain.size()]);
  }

  /**
   * A description of the certificate: subject, issuer, serial number and validity.
   */
  public String certificateInfo() {
    return "Subject: " + getSubject() + "\r\nIssuer: " + getIssuer() + "\r\nSerial number: " + getSerialNumber()
        + "\r\nValid from: " + certificate.getNotBefore() + "\r\nValid to: " + certificate.getNotAfter();
  }

  /**
   * The encoded certificate, as the server of a TLS connection sent it.
   */
  public byte[] getServerCertificate() {
    return publicKeyBlob;
  }

  /**
   * The serial number in upper-case hexadecimal digits.
   */
  public String getSerialNumber() {
    return certificate.getSerialNumber().toString(16).toUpperCase();
  }

  /**
   * The subject key identifier of the certificate; empty when it has none.
   */
  public byte[] getKeyId() {
    byte[] extension = certificate.getExtensionValue("2.5.29.14");
    if (extension == null)
      return Constants.EMPTY_BYTES;
    CbcMode outer = new CbcMode();
    outer.decode(extension);
    CbcMode keyId = new CbcMode();
    keyId.decode(outer.data);
    return keyId.data;
  }

  /**
   * True for a key without a certificate.
   */
  public boolean isBareKey() {
    return certificate == null;
  }
}
