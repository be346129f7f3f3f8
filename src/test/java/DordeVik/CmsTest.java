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

    for (byte[] source : new byte[][] { bundle, pem("PKCS7", bundle).getBytes() }) {
      Pkcs7CertificateLoader loader = new Pkcs7CertificateLoader();
      loader.loadFromSource(0, source, "");
      List<String> order = new ArrayList<>();
      for (Object record : loader.certificates)
        order.add(((CertificateRecord)record).friendlyName);
      assertEquals(List.of("CN=Root, O=Test", "CN=Middle, O=Test", "CN=Leaf, O=Test"), order);

      CertificateDetails bySubject = loader.selectCertificate("cn=middle,o=test", null);
      assertArrayEquals(middle.getEncoded(), bySubject.encoded);
      assertEquals("CN=Root, O=Test", bySubject.issuer);
      assertEquals(middle.getSerialNumber().toString(16).toUpperCase(), bySubject.serialNumber);

      byte[] thumbprint = MessageDigest.getInstance("SHA-1").digest(leaf.getEncoded());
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
   * subject and exports that certificate's RSA key.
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
  }
}
