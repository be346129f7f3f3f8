package DordeVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.apache.xml.security.encryption.EncryptedData;
import org.apache.xml.security.encryption.EncryptedKey;
import org.apache.xml.security.encryption.XMLCipher;
import org.apache.xml.security.utils.EncryptionConstants;
import org.apache.xml.security.keys.KeyInfo;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * XML signatures against the JDK's javax.xml.crypto.dsig, and XML encryption by Apache Santuario.
 */
class XmlSecurityTest {

  static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";

  @TempDir
  Path folder;

  static KeyPair rsa() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    return generator.generateKeyPair();
  }

  static Document parse(String xml) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
  }

  static String text(Document document) throws Exception {
    javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    StringWriter out = new StringWriter();
    transformer.transform(new DOMSource(document), new StreamResult(out));
    return out.toString();
  }

  static String base64(byte[] data) {
    return Base64.getEncoder().encodeToString(data);
  }

  /**
   * A document with an enveloped signature by the JDK (exclusive C14N, RSA-SHA256, the key in its
   * KeyInfo) verifies and is read; once the signed value changes it is refused.
   */
  @Test
  void verifiesADocumentThatTheJdkSigned() throws Exception {
    KeyPair keys = rsa();
    Document document = parse("<root xmlns=\"urn:test\"><item Id=\"a\">value</item></root>");
    XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
    Reference reference = factory.newReference("", factory.newDigestMethod(DigestMethod.SHA256, null),
        List.of(factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
            factory.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)), null, null);
    SignedInfo signedInfo = factory.newSignedInfo(
        factory.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
        factory.newSignatureMethod(SignatureMethod.RSA_SHA256, null), List.of(reference));
    KeyInfoFactory keyInfos = factory.getKeyInfoFactory();
    factory.newXMLSignature(signedInfo, keyInfos.newKeyInfo(List.of(keyInfos.newKeyValue(keys.getPublic()))))
        .sign(new DOMSignContext(keys.getPrivate(), document.getDocumentElement()));
    String signed = text(document);

    XmlSignature signature = new XmlSignature();
    signature.signedInfo.set(signed);
    signature.verify(null, null);
    assertEquals("EXC-C14N", signature.canonicalizationMethod.getValue());
    assertEquals("RSA-SHA256", signature.signatureMethod.getValue());
    assertEquals(1, signature.references.size());
    SignedReference read = (SignedReference) signature.references.get(0);
    assertEquals("SHA256", read.getDigestAlgorithm());
    assertEquals("ENVELOPED,EXC-C14N", read.getTransforms());
    assertEquals(((RSAPublicKey) keys.getPublic()).getModulus(), new BigInteger(1, Base64.getMimeDecoder().decode(signature.verifier.modulus.getValue())));

    XmlSignature changed = new XmlSignature();
    changed.signedInfo.set(signed.replace(">value<", ">other<"));
    assertEquals("The XML signature is not valid.", assertThrows(FileException.class, () -> changed.verify(null, null)).getMessage());
  }

  /**
   * An enveloped signature that toXml writes from its fields, with its Id and with the digest and
   * signature value worked out over the canonical forms, is valid for the JDK.
   */
  @Test
  void theJdkVerifiesWhatToXmlWrites() throws Exception {
    KeyPair keys = rsa();
    String document = "<root><item>value</item></root>";
    XmlSignature signature = new XmlSignature();
    signature.signatureMethod.set("RSA-SHA256");
    signature.signatureId.set("sig1");
    SignedReference reference = new SignedReference();
    reference.setDigestAlgorithm("SHA256");
    reference.setDigestValue(base64(MessageDigest.getInstance("SHA-256").digest(document.getBytes(StandardCharsets.UTF_8))));
    signature.references.add(reference);
    RSAPublicKey publicKey = (RSAPublicKey) keys.getPublic();
    signature.verifier.modulus.set(base64(publicKey.getModulus().toByteArray()));
    signature.verifier.exponent.set(base64(publicKey.getPublicExponent().toByteArray()));
    signature.toXml();
    String xml = signature.signedInfo.getValue();
    String canonicalSignedInfo = xml.substring(xml.indexOf("<ds:SignedInfo>"), xml.indexOf("</ds:SignedInfo>") + 16)
        .replace("<ds:SignedInfo>", "<ds:SignedInfo xmlns:ds=\"" + DSIG + "\">");
    Signature rsa = Signature.getInstance("SHA256withRSA");
    rsa.initSign(keys.getPrivate());
    rsa.update(canonicalSignedInfo.getBytes(StandardCharsets.UTF_8));
    signature.signatureValue.set(base64(rsa.sign()));
    signature.toXml();
    assertTrue(signature.signedInfo.getValue().contains("<ds:RSAKeyValue>"));

    Document signed = parse(document.replace("</root>", signature.signedInfo.getValue() + "</root>"));
    Element element = (Element) signed.getElementsByTagNameNS(DSIG, "Signature").item(0);
    assertEquals("sig1", element.getAttribute("Id"));
    DOMValidateContext validation = new DOMValidateContext(publicKey, element);
    assertTrue(XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(validation).validate(validation));
  }

  /**
   * Santuario encrypts an element with AES-128 under a key wrapped with RSA-OAEP inside it: the
   * finder gives both elements (the data without its cipher text), and the fields read from them
   * decrypt to the key and the element.
   */
  @Test
  void findsAndReadsAnElementThatSantuarioEncrypted() throws Exception {
    org.apache.xml.security.Init.init();
    KeyPair keys = rsa();
    KeyGenerator aes = KeyGenerator.getInstance("AES");
    aes.init(128);
    SecretKey contentKey = aes.generateKey();
    Document document = parse("<root><secret>data</secret></root>");
    XMLCipher keyCipher = XMLCipher.getInstance(XMLCipher.RSA_OAEP);
    keyCipher.init(XMLCipher.WRAP_MODE, keys.getPublic());
    EncryptedKey encryptedKey = keyCipher.encryptKey(document, contentKey);
    XMLCipher cipher = XMLCipher.getInstance(XMLCipher.AES_128);
    cipher.init(XMLCipher.ENCRYPT_MODE, contentKey);
    EncryptedData encryptedData = cipher.getEncryptedData();
    encryptedData.setId("ed1");
    KeyInfo keyInfo = new KeyInfo(document);
    keyInfo.add(encryptedKey);
    encryptedData.setKeyInfo(keyInfo);
    cipher.doFinal(document, (Element) document.getElementsByTagName("secret").item(0));
    String encrypted = text(document);

    EncryptedElementFinder finder = new EncryptedElementFinder();
    finder.characters(encrypted);
    StringList dataNodes = new StringList();
    StringList keyNodes = new StringList();
    finder.findElements(dataNodes, keyNodes);
    assertEquals(1, dataNodes.size());
    assertEquals(1, keyNodes.size());
    assertTrue(dataNodes.get(0).contains(keyNodes.get(0)));

    Path keyFile = Files.writeString(folder.resolve("key.xml"), keyNodes.get(0));
    XmlEncryptedElement key = new XmlEncryptedElement();
    key.load(keyFile.toString(), true);
    assertEquals(XMLCipher.RSA_OAEP, key.algorithm.getValue());
    Cipher unwrap = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
    unwrap.init(Cipher.DECRYPT_MODE, keys.getPrivate());
    assertArrayEquals(contentKey.getEncoded(), unwrap.doFinal(Base64.getMimeDecoder().decode(key.cipherValue.getValue())));

    Path documentFile = Files.writeString(folder.resolve("document.xml"), encrypted);
    XmlEncryptedElement data = new XmlEncryptedElement();
    data.load(documentFile.toString(), false);
    assertEquals("ed1", data.id.getValue());
    assertEquals(XMLCipher.AES_128, data.algorithm.getValue());
    assertEquals(EncryptionConstants.TYPE_ELEMENT, data.type.getValue());
    assertFalse(dataNodes.get(0).contains(data.cipherValue.getValue()));
    byte[] cipherText = Base64.getMimeDecoder().decode(data.cipherValue.getValue());
    Cipher decrypt = Cipher.getInstance("AES/CBC/ISO10126Padding");
    decrypt.init(Cipher.DECRYPT_MODE, contentKey, new IvParameterSpec(Arrays.copyOf(cipherText, 16)));
    assertEquals("<secret>data</secret>", new String(decrypt.doFinal(cipherText, 16, cipherText.length - 16), StandardCharsets.UTF_8));
  }
}
