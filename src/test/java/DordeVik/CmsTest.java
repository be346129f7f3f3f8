package DordeVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.operator.jcajce.JceAsymmetricKeyWrapper;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

/**
 * CMS decryption, PKCS #7 bundles and the certificate store, over inputs that Bouncy Castle and
 * the JDK make.
 */
class CmsTest {

  static final byte[] PLAINTEXT = "A message of some length, so that it fills several cipher blocks and pieces.".repeat(5).getBytes();

  static KeyPair rsa() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    return generator.generateKeyPair();
  }

  static X509Certificate certificate(String subject, KeyPair subjectKeys, String issuer, KeyPair issuerKeys) throws Exception {
    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Principal(issuer),
        BigInteger.valueOf(System.nanoTime()), new Date(System.currentTimeMillis() - 60000),
        new Date(System.currentTimeMillis() + 86400000L), new X500Principal(subject), subjectKeys.getPublic());
    return new JcaX509CertificateConverter().getCertificate(
        builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKeys.getPrivate())));
  }

  static String pem(String type, byte[] der) {
    return "-----BEGIN " + type + "-----\r\n" + Base64.getMimeEncoder().encodeToString(der) + "\r\n-----END " + type + "-----\r\n";
  }

  /**
   * Feeds the message in pieces of 37 bytes and returns the plaintext.
   */
  static byte[] decrypt(byte[] message, DigitalId id, DecryptListener listener) {
    ByteArrayOutputStream plaintext = new ByteArrayOutputStream();
    CmsDecryptor decryptor = new CmsDecryptor(listener, (b, off, len, last) -> plaintext.write(b, off, len), id, null, null);
    for (int i = 0; i < message.length; i += 37)
      decryptor.update(message, i, Math.min(37, message.length - i));
    decryptor.finish();
    return plaintext.toByteArray();
  }

  static final DecryptListener QUIET = new DecryptListener() {
    public void onRecipientInfo(String issuer, String serialNumber, String subjectKeyId, String contentOid) {
    }

    public void onError(int code, String message) {
    }
  };

  /**
   * Each message gives back its plaintext, whether it arrives as BER, DER, Base64 or PEM; the content
   * key is wrapped with RSA PKCS #1 v1.5 or OAEP (SHA-256), the content encrypted with AES-128,
   * AES-256, 3DES or RC2.
   */
  @Test
  void decryptsEnvelopedData() throws Exception {
    KeyPair keys = rsa();
    X509Certificate cert = certificate("CN=Recipient, O=Test", keys, "CN=Test CA, O=Test", rsa());
    DigitalId id = new DigitalId(7, pem("CERTIFICATE", cert.getEncoded()) + pem("PRIVATE KEY", keys.getPrivate().getEncoded()), "", "*");
    ASN1ObjectIdentifier[] contentAlgorithms = { CMSAlgorithm.AES128_CBC, CMSAlgorithm.AES256_CBC, CMSAlgorithm.DES_EDE3_CBC, CMSAlgorithm.RC2_CBC };
    for (boolean oaep : new boolean[] { false, true }) {
      for (ASN1ObjectIdentifier algorithm : contentAlgorithms) {
        CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
        generator.addRecipientInfoGenerator(!oaep ? new JceKeyTransRecipientInfoGenerator(cert)
            : new JceKeyTransRecipientInfoGenerator(cert, new JceAsymmetricKeyWrapper(new OAEPParameterSpec("SHA-256", "MGF1",
                MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT), cert.getPublicKey())));
        JceCMSContentEncryptorBuilder encryptor = algorithm == CMSAlgorithm.RC2_CBC
            ? new JceCMSContentEncryptorBuilder(algorithm, 128) : new JceCMSContentEncryptorBuilder(algorithm);
        CMSEnvelopedData message = generator.generate(new CMSProcessableByteArray(PLAINTEXT), encryptor.build());
        byte[] der = message.toASN1Structure().getEncoded("DER");
        String form = oaep + " " + algorithm;
        assertArrayEquals(PLAINTEXT, decrypt(message.getEncoded(), id, QUIET), form);
        assertArrayEquals(PLAINTEXT, decrypt(der, id, QUIET), form);
        assertArrayEquals(PLAINTEXT, decrypt(Base64.getMimeEncoder().encode(der), id, QUIET), form);
        assertArrayEquals(PLAINTEXT, decrypt(pem("PKCS7", der).getBytes(), id, QUIET), form);
      }
    }
  }

  /**
   * A message for another certificate is refused: the listener hears of code 201, and the
   * decryptor throws code 192.
   */
  @Test
  void refusesAMessageForAnotherRecipient() throws Exception {
    KeyPair caKeys = rsa();
    KeyPair keys = rsa();
    X509Certificate mine = certificate("CN=Mine", keys, "CN=Test CA", caKeys);
    X509Certificate other = certificate("CN=Other", rsa(), "CN=Test CA", caKeys);
    CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
    generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(other));
    byte[] message = generator.generate(new CMSProcessableByteArray(PLAINTEXT),
        new JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).build()).getEncoded();
    DigitalId id = new DigitalId(7, pem("CERTIFICATE", mine.getEncoded()) + pem("PRIVATE KEY", keys.getPrivate().getEncoded()), "", "*");
    List<Integer> codes = new ArrayList<>();
    DecryptListener listener = new DecryptListener() {
      public void onRecipientInfo(String issuer, String serialNumber, String subjectKeyId, String contentOid) {
        assertEquals(other.getSerialNumber(), new BigInteger(serialNumber, 16));
      }

      public void onError(int code, String message) {
        codes.add(code);
      }
    };
    CmsException e = assertThrows(CmsException.class, () -> decrypt(message, id, listener));
    assertEquals(192, e.getCode());
    assertTrue(e.getMessage().contains("(Code 201)"));
    assertEquals(List.of(201), codes);
  }

  /**
   * A bundle in any order loads as a chain from the root to the leaf, in DER and in PEM;
   * certificates are selected by subject and by thumbprint, with fields that match the JDK's.
   */
  @Test
  void loadsAndSelectsFromABundle() throws Exception {
    KeyPair rootKeys = rsa();
    KeyPair middleKeys = rsa();
    X509Certificate root = certificate("CN=Root, O=Test", rootKeys, "CN=Root, O=Test", rootKeys);
    X509Certificate middle = certificate("CN=Middle, O=Test", middleKeys, "CN=Root, O=Test", rootKeys);
    X509Certificate leaf = certificate("CN=Leaf, O=Test", rsa(), "CN=Middle, O=Test", middleKeys);
    CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
    generator.addCertificates(new JcaCertStore(Arrays.asList(leaf, root, middle)));
    byte[] bundle = generator.generate(new CMSAbsentContent()).getEncoded();
    X509Certificate jdkLeaf = null;
    X509Certificate jdkMiddle = null;
    for (Certificate read : CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(bundle))) {
      String name = ((X509Certificate)read).getSubjectX500Principal().getName();
      jdkLeaf = name.equals("CN=Leaf,O=Test") ? (X509Certificate)read : jdkLeaf;
      jdkMiddle = name.equals("CN=Middle,O=Test") ? (X509Certificate)read : jdkMiddle;
    }

    for (byte[] source : new byte[][] { bundle, pem("PKCS7", bundle).getBytes() }) {
      Pkcs7CertificateLoader loader = new Pkcs7CertificateLoader();
      loader.loadFromSource(0, source, "");
      List<String> order = new ArrayList<>();
      for (Object record : loader.certificates)
        order.add(((CertificateRecord)record).friendlyName);
      assertEquals(List.of("CN=Root, O=Test", "CN=Middle, O=Test", "CN=Leaf, O=Test"), order);

      CertificateDetails bySubject = loader.selectCertificate("cn=middle,o=test", null);
      assertArrayEquals(jdkMiddle.getEncoded(), bySubject.encoded);
      assertEquals("CN=Root, O=Test", bySubject.issuer);
      assertEquals(jdkMiddle.getSerialNumber().toString(16).toUpperCase(), bySubject.serialNumber);

      byte[] thumbprint = MessageDigest.getInstance("SHA-1").digest(jdkLeaf.getEncoded());
      CertificateDetails byThumbprint = loader.selectCertificate("no such name", thumbprint);
      assertEquals("CN=Leaf, O=Test", byThumbprint.subject);
      assertEquals(HexFormat.of().withUpperCase().formatHex(thumbprint), byThumbprint.thumbprintSHA1);
      assertEquals(272, assertThrows(FileException.class, () -> loader.selectCertificate("no such name", new byte[20])).getCode());
    }
    assertEquals(271, assertThrows(FileException.class,
        () -> new Pkcs7CertificateLoader().loadFromSource(0, new ContentInfoEncoder().getEncoded(), "")).getCode());
  }

  static Collection<? extends Certificate> jdkReads(ContentInfo signedData) throws Exception {
    return CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(signedData.getEncoded()));
  }

  /**
   * An empty certs-only SignedData, and one with certificates added, read back by the JDK.
   */
  @Test
  void buildsSignedDataThatTheJdkReads() throws Exception {
    KeyPair keys = rsa();
    X509Certificate first = certificate("CN=First", keys, "CN=First", keys);
    X509Certificate second = certificate("CN=Second", rsa(), "CN=First", keys);
    ContentInfo signedData = Pkcs7CertificateLoader.createEmptySignedData();
    assertTrue(jdkReads(signedData).isEmpty());
    Pkcs7CertificateLoader.addSignedContent(signedData, first.getEncoded());
    Pkcs7CertificateLoader.addSignedContent(signedData, second.getEncoded());
    assertEquals(List.of(first, second), new ArrayList<>(jdkReads(signedData)));
  }

  /**
   * The store loads a PKCS #12 file that the JDK's KeyStore wrote, selects a certificate by its
   * subject and exports that certificate's RSA key; a DigitalId reads the file as hexadecimal text.
   */
  @Test
  void storeLoadsPkcs12AndExportsTheSelectedKey() throws Exception {
    KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
    pkcs12.load(null, null);
    KeyPair[] keys = { rsa(), rsa() };
    X509Certificate[] certs = { certificate("CN=Alice", keys[0], "CN=Alice", keys[0]), certificate("CN=Bob", keys[1], "CN=Bob", keys[1]) };
    pkcs12.setKeyEntry("alice", keys[0].getPrivate(), "secret".toCharArray(), new Certificate[] { certs[0] });
    pkcs12.setKeyEntry("bob", keys[1].getPrivate(), "secret".toCharArray(), new Certificate[] { certs[1] });
    ByteArrayOutputStream file = new ByteArrayOutputStream();
    pkcs12.store(file, "secret".toCharArray());

    CertificateKeyStore store = new CertificateKeyStore();
    store.load(file.toByteArray(), "secret");
    for (int i = 0; i < 2; i++) {
      store.setSubject(i == 0 ? "CN=Alice" : "CN=Bob");
      assertArrayEquals(certs[i].getEncoded(), store.getEncoded());
      Result key = store.exportRsaKeyPair();
      RSAPublicKey publicKey = (RSAPublicKey)keys[i].getPublic();
      assertEquals(publicKey.getModulus(), new BigInteger(1, store.exportRsaKey().modulus));
      assertEquals(publicKey.getPublicExponent(), new BigInteger(1, key.exponent));
      assertEquals(((RSAPrivateCrtKey)keys[i].getPrivate()).getPrivateExponent(), new BigInteger(1, key.privateExponent));
    }
    assertEquals(271, assertThrows(FileException.class, () -> store.setSubject("CN=Carol")).getCode());
    assertArrayEquals(certs[1].getEncoded(), new DigitalId(3, ByteArrays.toHex(file.toByteArray()), "secret", "CN=Bob").encoded());
  }
}
