package DordeVik;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CRLException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException.BasicReason;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.EdECPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Certificate helpers of the bundled libraries: distinguished names in the form
 * "CN=name, O=organization" (the most specific part first), thumbprints, serial numbers, and the
 * loading of certificate stores, key data of a certificate's keys, the check of an X.509
 * certificate against the system's trusted roots, and the fuller check of a TLS peer's chain
 * (verifyChain). The JDK parses the certificates, opens PKCS #12 and JKS stores and validates
 * the chains.
 */
class CertificateUtil
{
  private static final String[][] DN_LABELS = { { "1.2.840.113549.1.9.1", "E" }, { "2.5.4.3", "CN" },
    { "2.5.4.6", "C" }, { "2.5.4.7", "L" }, { "2.5.4.8", "S" }, { "2.5.4.9", "STREET" }, { "2.5.4.10", "O" },
    { "2.5.4.11", "OU" }, { "2.5.4.12", "T" }, { "2.5.4.17", "PostalCode" } };
  private static final Pattern PEM_BLOCK =
    Pattern.compile("-----BEGIN ([A-Z0-9 ]+)-----([A-Za-z0-9+/=\\s]*)-----END \\1-----");

  public static byte[] readFile(String path) throws IOException
  {
    return Files.readAllBytes(Paths.get(path));
  }

  /**
   * The parts of a distinguished name trimmed, around their '=' too, and joined with ", ".
   */
  public static String normalizeName(String dn)
  {
    StringBuilder name = new StringBuilder();
    String[] parts = ByteArrays.splitQuoted(dn, true, ',', true, true);
    for (int i = 0; i < parts.length; i++) {
      int eq = parts[i].indexOf('=');
      String part = eq < 0 ? parts[i] : parts[i].substring(0, eq).trim() + "=" + parts[i].substring(eq + 1).trim();
      name.append(i > 0 ? ", " : "").append(part);
    }
    return name.toString();
  }

  /**
   * Another name for normalizeName.
   */
  public static String formatDn(String dn)
  {
    return normalizeName(dn);
  }

  /**
   * The digest of data ("MD5", "SHA1", "SHA256", ...) in upper-case hexadecimal digits.
   */
  public static String computeThumbprint(String algorithm, byte[] data)
  {
    return ByteArrays.toHex(CryptoFactory.digest(algorithm, data), false);
  }

  public static String oidName(String oid)
  {
    return AlgorithmNames.keyAlgorithmName(oid);
  }

  /**
   * A name with its relative distinguished names from the last to the first, the values of one
   * joined with " + ".
   */
  public static String nameToString(RdnSequence name)
  {
    StringBuilder text = new StringBuilder();
    for (int i = name.components.size() - 1; i >= 0; i--) {
      Vector rdn = ((RelativeDistinguishedName)name.components.get(i)).components;
      for (int j = 0; j < rdn.size(); j++) {
        AttributeTypeValue attribute = (AttributeTypeValue)rdn.get(j);
        text.append(text.length() == 0 ? "" : j > 0 ? " + " : ", ");
        text.append(label(attribute.type.value)).append('=').append(valueText(attribute.value));
      }
    }
    return text.toString();
  }

  private static String label(String oid)
  {
    for (int i = 0; i < DN_LABELS.length; i++)
      if (DN_LABELS[i][0].equals(oid))
        return DN_LABELS[i][1];
    return oid;
  }

  /**
   * The text of a name's value: BMPString (30) and UTF8String (12) as such, others as ASCII.
   */
  static String valueText(AsnField value)
  {
    if (value.tag == 30)
      return ByteArrays.decodeString(value.data, "UTF-16BE");
    if (value.tag == 12)
      return ByteArrays.utf8String(value.data);
    return ByteArrays.asciiString(value.data);
  }

  public static String subjectOf(X509Certificate certificate)
  {
    RdnSequence name = new RdnSequence();
    name.decode(certificate.getSubjectX500Principal().getEncoded());
    return nameToString(name);
  }

  public static String issuerOf(X509Certificate certificate)
  {
    RdnSequence name = new RdnSequence();
    name.decode(certificate.getIssuerX500Principal().getEncoded());
    return nameToString(name);
  }

  /**
   * True when both hold the same number, read as unsigned.
   */
  public static boolean serialEquals(byte[] a, byte[] b)
  {
    return new BigInteger(1, a).equals(new BigInteger(1, b));
  }

  public static Object getPrivateKey(DigitalId id)
  {
    return id.getPrivateKey();
  }

  /**
   * The private key of an ID whose store is a key store; another name for getPrivateKey.
   */
  public static Object getKeystoreKey(DigitalId id)
  {
    return getPrivateKey(id);
  }

  public static X509Certificate toX509(byte[] encoded)
  {
    try {
      return (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
    }
    catch (Exception e) {
      throw new FileException(e, 270, "Cannot read the certificate: " + e.getMessage());
    }
  }

  static CertificateEntry2 toEntry(Certificate certificate) throws Exception
  {
    CertificateEntry2 entry = new CertificateEntry2();
    entry.value = new OctetStringValue();
    entry.value.setValue(certificate.getEncoded());
    return entry;
  }

  /**
   * The index of the certificate (a CertificateEntry2 or a CertificateHolder; nulls are passed
   * over) that subject names: "*" takes the first, a full name (compared after normalizeName,
   * ignoring case) is taken before a part of one; -1 when none matches.
   */
  public static int findBySubject(Vector certificates, String subject)
  {
    int partial = -1;
    String wanted = normalizeName(subject).toLowerCase();
    for (int i = 0; i < certificates.size(); i++) {
      Object item = certificates.get(i);
      if (item instanceof CertificateHolder)
        item = ((CertificateHolder)item).certificate;
      if (item == null)
        continue;
      if (subject.equals("*"))
        return i;
      String name = normalizeName(subjectOf(toX509(((CertificateEntry2)item).value.data))).toLowerCase();
      if (name.equals(wanted))
        return i;
      if (partial < 0 && name.indexOf(wanted) >= 0)
        partial = i;
    }
    return partial;
  }

  /**
   * Loads a store into the certificate store: PEM text (certificates and a PKCS #8 private key),
   * a DER certificate, or a PKCS #12 or JKS key store, given as bytes, as hexadecimal digits or as
   * Base64 text. isHex tells whether the input was hexadecimal digits; nbytes receives the length
   * of the decoded store, and buffer the kind of store found.
   */
  public static void load(CertificateKeyStore store, byte[] b, String password, LineBuffer buffer, boolean[] isHex, int[] nbytes)
  {
    String text = ByteArrays.newString(b).trim();
    isHex[0] = text.length() > 0 && text.length() % 2 == 0 && text.matches("[0-9A-Fa-f]+");
    byte[] data = b;
    if (isHex[0])
      data = decode(text);
    else if (text.length() > 0 && !text.contains("-----BEGIN ") && text.matches("[A-Za-z0-9+/=\\s]+"))
      data = ByteArrays.decodeBase64(text);
    nbytes[0] = data.length;
    buffer.clear();
    try {
      if (ByteArrays.newString(data).contains("-----BEGIN ")) {
        buffer.set("PEM");
        loadPem(store, ByteArrays.newString(data));
      } else if (isCertificate(data)) {
        buffer.set("X509");
        StoreEntry entry = new StoreEntry();
        entry.certificate = new CertificateHolder(toEntry(toX509(data)));
        store.add(entry);
      } else {
        buffer.set("PKCS12");
        loadKeyStore(store, data, password == null ? "" : password);
      }
    }
    catch (FileException e) {
      throw e;
    }
    catch (Exception e) {
      throw new FileException(e, 271, "Cannot load the certificate store: " + e.getMessage());
    }
  }

  private static boolean isCertificate(byte[] data)
  {
    try {
      toX509(data);
      return true;
    }
    catch (FileException e) {
      return false;
    }
  }

  private static void loadPem(CertificateKeyStore store, String text) throws Exception
  {
    Vector certificates = new Vector();
    PrivateKey key = null;
    Matcher block = PEM_BLOCK.matcher(text);
    while (block.find()) {
      byte[] der = ByteArrays.decodeBase64(block.group(2));
      if (block.group(1).equals("CERTIFICATE"))
        certificates.add(toEntry(toX509(der)));
      else if (block.group(1).equals("PRIVATE KEY"))
        key = privateKey(der);
    }
    StoreEntry entry = new StoreEntry();
    if (key != null && certificates.size() > 0) {
      entry.keyPair = new KeyPairEntry();
      entry.keyPair.certificate = new CertificateHolder((CertificateEntry2)certificates.get(0));
      entry.keyPair.key = new KeyEntry("", toX509(entry.keyPair.certificate.getEncoded()).getPublicKey(), key);
      entry.keyPair.certificate.key = entry.keyPair.key;
    } else if (key != null) {
      entry.key = new KeyEntry("", null, key);
    } else {
      entry.digestEntry = new DigestEntry();
      entry.digestEntry.certificates = certificates;
      if (certificates.size() > 0)
        entry.digestEntry.selected = new CertificateHolder((CertificateEntry2)certificates.get(0));
    }
    store.add(entry);
  }

  private static PrivateKey privateKey(byte[] pkcs8) throws Exception
  {
    String[] algorithms = { "RSA", "DSA", "EC" };
    for (int i = 0; i < algorithms.length; i++) {
      try {
        return KeyFactory.getInstance(algorithms[i]).generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
      }
      catch (Exception e) {
        // another algorithm
      }
    }
    throw new FileException(271, "Cannot read the private key.");
  }

  private static void loadKeyStore(CertificateKeyStore store, byte[] data, String password) throws Exception
  {
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    keyStore.load(new ByteArrayInputStream(data), password.toCharArray());
    CertificateEntry entry = new CertificateEntry();
    for (Enumeration aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
      String alias = (String)aliases.nextElement();
      if (keyStore.isKeyEntry(alias)) {
        Certificate[] chain = keyStore.getCertificateChain(alias);
        PrivateKey key = (PrivateKey)keyStore.getKey(alias, password.toCharArray());
        entry.keyData.put(alias, new KeyEntry(alias, chain[0].getPublicKey(), key));
        for (int i = 0; i < chain.length; i++) {
          entry.certificates.add(toEntry(chain[i]));
          entry.keyIds.add(i == 0 ? alias : "");
        }
      } else if (keyStore.isCertificateEntry(alias)) {
        entry.certificates.add(toEntry(keyStore.getCertificate(alias)));
        entry.keyIds.add("");
      }
    }
    if (entry.certificates.size() > 0) {
      entry.selected = new CertificateHolder((CertificateEntry2)entry.certificates.get(0));
      if (!ByteArrays.isNullOrEmpty((String)entry.keyIds.get(0)))
        loadKeyData(entry.key, entry.findKeyData((String)entry.keyIds.get(0)));
    }
    StoreEntry storeEntry = new StoreEntry();
    storeEntry.certificateEntry = entry;
    store.add(storeEntry);
  }

  /**
   * Makes key the key that data (a KeyEntry of the store) holds.
   */
  public static void loadKeyData(KeyEntry key, Object data)
  {
    KeyEntry source = (KeyEntry)data;
    key.alias = source.alias;
    key.publicKey = source.publicKey;
    key.privateKey = source.privateKey;
  }

  /**
   * The bytes that hexadecimal text stands for.
   */
  public static byte[] decode(String hex)
  {
    return ByteArrays.fromHex(hex);
  }

  /**
   * The key data of the certificate's public key: Result, DsaKeyData or EcKeyData.
   */
  static Object getPublicKey(Context certificate)
  {
    return SshTransport.keyData(certificate, true);
  }

  /**
   * The EcKeyData of a NIST curve key pair; either key may be null.
   */
  static EcKeyData toEcKeyData(ECPrivateKey privateKey, ECPublicKey publicKey)
  {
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
  static EcKeyData toEdKeyData(EdPrivateKeyData privateKey, EdPublicKeyData publicKey)
  {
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
      String[] hostName, String[] caName)
  {
    X509Certificate x509 = certificate.getCertificate();
    hostName[0] = certificate.getSubject();
    caName[0] = certificate.getIssuer();
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init((KeyStore) null);
      ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(new X509Certificate[] { x509 }, x509.getPublicKey().getAlgorithm());
      return 0;
    }
    catch (Exception ex) {
      return 1;
    }
  }

  /**
   * The failures that verifyChain reports, as bits; the verify flags accept those whose bits they
   * hold.
   */
  static final int CERT_NOT_TIME_VALID = 0x1;
  static final int CERT_REVOKED = 0x4;
  static final int CERT_SIGNATURE_INVALID = 0x8;
  static final int CERT_UNTRUSTED = 0x20;
  static final int CERT_HOST_MISMATCH = 0x100;
  static final int CERT_ALGORITHM_NOT_ALLOWED = 0x200;

  /**
   * Checks a TLS peer's certificate with the chain it came with (PEM texts, the peer's first):
   * its dates, the chain up to a trusted authority (those of the trust store file, or the
   * system's where it is empty; with the CRLs when crlCheck is set, also those of crlUrl), the
   * host name when one is given, and the certificate's signature algorithm when a list of
   * "hash-signature" names is given. Returns 0 when all hold, else the CERT_ bits of the failures
   * that flags does not accept, and 280 when the certificates or the trust store cannot be read.
   * context receives a description of the result, details a warning that does not fail the check.
   */
  public static int verifyChain(Context certificate, Vector pems, String trustStore, String crlUrl, int flags, String host,
    String signatureAlgorithms, String[] details, String[] context, boolean crlCheck)
  {
    int status = 0;
    StringBuilder reasons = new StringBuilder();
    try {
      CertificateFactory factory = CertificateFactory.getInstance("X.509");
      Vector trusted = ByteArrays.isNullOrEmpty(trustStore) ? new CaCertificates().certificates
        : new Vector(factory.generateCertificates(new ByteArrayInputStream(readFile(trustStore))));
      Set anchors = new HashSet();
      for (int i = 0; i < trusted.size(); i++)
        anchors.add(new TrustAnchor((X509Certificate)trusted.get(i), null));
      List path = new ArrayList();
      for (int i = 0; i < pems.size(); i++) {
        X509Certificate x509 = (X509Certificate)factory.generateCertificate(new ByteArrayInputStream(ByteArrays.toBytes((String)pems.get(i))));
        if (!trusted.contains(x509))
          path.add(x509);
      }
      X509Certificate leaf = toX509(certificate.encoded());
      try {
        leaf.checkValidity();
      }
      catch (CertificateException e) {
        status |= fail(CERT_NOT_TIME_VALID, "the certificate is not valid at this time", reasons);
      }
      if (path.size() > 0) {
        PKIXParameters parameters = new PKIXParameters(anchors);
        parameters.setRevocationEnabled(crlCheck);
        if (crlCheck && !ByteArrays.isNullOrEmpty(crlUrl)) {
          try (InputStream in = new URL(crlUrl).openStream()) {
            parameters.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(factory.generateCRLs(in))));
          }
          catch (IOException | CRLException e) {
            details[0] = "Cannot read the CRL at " + crlUrl + ": " + e.getMessage();
          }
        }
        try {
          CertPathValidator.getInstance("PKIX").validate(factory.generateCertPath(path), parameters);
        }
        catch (CertPathValidatorException e) {
          CertPathValidatorException.Reason reason = e.getReason();
          status |= fail(reason == BasicReason.EXPIRED || reason == BasicReason.NOT_YET_VALID ? CERT_NOT_TIME_VALID
            : reason == BasicReason.REVOKED ? CERT_REVOKED : reason == BasicReason.INVALID_SIGNATURE ? CERT_SIGNATURE_INVALID
            : CERT_UNTRUSTED, e.getMessage(), reasons);
        }
      }
      if (!ByteArrays.isNullOrEmpty(host) && !matchesHost(leaf, host))
        status |= fail(CERT_HOST_MISMATCH, "the certificate is not for " + host, reasons);
      String[] algorithm = leaf.getSigAlgName().toLowerCase().split("with");
      if (!ByteArrays.isNullOrEmpty(signatureAlgorithms) && (algorithm.length != 2 ||
          !Arrays.asList(ByteArrays.tokenize(signatureAlgorithms.toLowerCase(), ",")).contains(algorithm[0] + "-" + algorithm[1])))
        status |= fail(CERT_ALGORITHM_NOT_ALLOWED, "the certificate is signed with " + leaf.getSigAlgName(), reasons);
    }
    catch (Exception e) {
      context[0] = "Cannot verify the certificate: " + e.getMessage();
      return 280;
    }
    status &= ~flags;
    context[0] = status == 0 ? "The certificate is valid." : reasons.toString();
    return status;
  }

  private static int fail(int bit, String reason, StringBuilder reasons)
  {
    reasons.append(reasons.length() > 0 ? "; " : "").append(reason);
    return bit;
  }

  /**
   * True when the host is a DNS name or IP address of the certificate (a "*." name matches one
   * label), or, where it has none, its common name.
   */
  private static boolean matchesHost(X509Certificate certificate, String host) throws Exception
  {
    Collection names = certificate.getSubjectAlternativeNames();
    Vector candidates = new Vector();
    for (Iterator i = names == null ? Collections.emptyIterator() : names.iterator(); i.hasNext(); ) {
      List name = (List)i.next();
      if (((Integer)name.get(0)).intValue() == 2 || ((Integer)name.get(0)).intValue() == 7)
        candidates.add(name.get(1));
    }
    if (candidates.size() == 0)
      candidates.add(ByteArrays.decodeSubject(subjectOf(certificate)));
    for (int i = 0; i < candidates.size(); i++) {
      String name = ((String)candidates.get(i)).toLowerCase();
      String wanted = host.toLowerCase();
      if (name.equals(wanted) || name.startsWith("*.") && wanted.indexOf('.') > 0 && wanted.substring(wanted.indexOf('.')).equals(name.substring(1)))
        return true;
    }
    return false;
  }

  /**
   * The key of a certificate on a NIST curve, with its private key where the context holds it.
   */
  public static CertKeyInfo ecKeyInfo(Context certificate)
  {
    EcKeyData data = toEcKeyData((ECPrivateKey)certificate.getPrivateKey(), (ECPublicKey)certificate.getPublicKey());
    CertKeyInfo info = new CertKeyInfo();
    info.curve = data.curve;
    info.publicKey = data.publicKey;
    info.privateKey = data.privateKey;
    return info;
  }

  /**
   * The key of an EdDSA certificate: curve 3 for Ed25519, 4 for Ed448, and the raw public key.
   */
  public static CertKeyInfo edKeyInfo(Context certificate)
  {
    EdECPublicKey publicKey = (EdECPublicKey)certificate.getPublicKey();
    CertKeyInfo info = new CertKeyInfo();
    info.curve = publicKey.getParams().getName().equalsIgnoreCase("Ed25519") ? 3 : 4;
    byte[] encoded = publicKey.getEncoded();
    info.publicKey = ByteArrays.slice(encoded, encoded.length - info.componentLength(), info.componentLength());
    return info;
  }
}
