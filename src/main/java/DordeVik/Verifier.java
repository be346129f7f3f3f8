package DordeVik;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The key information of an XML security element (its KeyInfo: key name, X.509 data, RSA key
 * value, retrieval method), and the check of an XML signature with that key, or with the
 * certificate of the context where the signature names none. The JDK's XML signature engine
 * checks the references and the signature value. keyFlags tells which parts the KeyInfo has:
 * 1 a key name, 2 X.509 data, 4 an RSA key value, 8 a retrieval method.
 */
class Verifier extends XmlElement
{
  public LineBuffer keyName = new LineBuffer();
  public LineBuffer issuerName = new LineBuffer();
  public LineBuffer serialNumber = new LineBuffer();
  public LineBuffer subjectName = new LineBuffer();
  public LineBuffer subjectKeyId = new LineBuffer();
  public LineBuffer certificateData = new LineBuffer();
  public LineBuffer modulus = new LineBuffer();
  public LineBuffer exponent = new LineBuffer();
  public LineBuffer retrievalUri = new LineBuffer();
  public int keyFlags;

  @Override
  public void reset()
  {
    LineBuffer[] fields = { keyName, issuerName, serialNumber, subjectName, subjectKeyId, certificateData, modulus, exponent, retrievalUri };
    for (int i = 0; i < fields.length; i++)
      fields[i].clear();
    keyFlags = 0;
  }

  /**
   * Reads the KeyInfo of the element at root (uri names the document, element and context are the
   * element and the context that the key information is for).
   */
  public void read(XmlElement element, XPathContext xpath, String uri, String root, Context context, boolean publicKey)
  {
    String keyInfo = root + "/KeyInfo";
    readText(xpath, keyInfo + "/KeyName", keyName);
    readText(xpath, keyInfo + "/X509Data/X509IssuerSerial/X509IssuerName", issuerName);
    readText(xpath, keyInfo + "/X509Data/X509IssuerSerial/X509SerialNumber", serialNumber);
    readText(xpath, keyInfo + "/X509Data/X509SubjectName", subjectName);
    readText(xpath, keyInfo + "/X509Data/X509SKI", subjectKeyId);
    readText(xpath, keyInfo + "/X509Data/X509Certificate", certificateData);
    readText(xpath, keyInfo + "/KeyValue/RSAKeyValue/Modulus", modulus);
    readText(xpath, keyInfo + "/KeyValue/RSAKeyValue/Exponent", exponent);
    readAttribute(xpath, keyInfo + "/RetrievalMethod", "URI", retrievalUri);
    String[] parts = { "/KeyName", "/X509Data", "/KeyValue", "/RetrievalMethod" };
    for (int i = 0; i < parts.length; i++)
      if (xpath.hasPath(keyInfo + parts[i]))
        keyFlags |= 1 << i;
  }

  /**
   * The public key that the KeyInfo gives: the key of its certificate, or its RSA key value; null
   * when it has neither.
   */
  private Key keyInfoKey() throws Exception
  {
    if (certificateData.length() > 0)
      return CertificateUtil.toX509(ByteArrays.decodeBase64(certificateData.getValue())).getPublicKey();
    if (modulus.length() > 0)
      return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
        new BigInteger(1, ByteArrays.decodeBase64(modulus.getValue())), new BigInteger(1, ByteArrays.decodeBase64(exponent.getValue()))));
    return null;
  }

  /**
   * Checks the signature at root of the document that xpath has read (its text is xml): its
   * references and its signature value, with the key of its KeyInfo where publicKey is set, else
   * (or where the KeyInfo has no key) with the certificate of the context. An invalid signature
   * is refused.
   */
  public void checkSignature(XmlElement element, XPathContext xpath, String xml, String root, Context context, boolean publicKey)
  {
    read(element, xpath, xml, root, context, publicKey);
    try {
      Key key = publicKey ? keyInfoKey() : null;
      if (key == null && context != null)
        key = context.getPublicKey();
      if (key == null)
        throw new FileException(0, "There is no key to check the signature with.");
      markIds(xpath.getDocument().getDocumentElement());
      DOMValidateContext validation = new DOMValidateContext(key, xpath.element(root));
      XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(validation);
      if (!signature.validate(validation))
        throw new FileException(0, "The XML signature is not valid.");
    }
    catch (FileException e) {
      throw e;
    }
    catch (Exception e) {
      throw new FileException(e, 0, "Cannot check the XML signature: " + e.getMessage());
    }
  }

  /**
   * Makes the Id, ID and id attributes the ids that references name.
   */
  private static void markIds(Element element)
  {
    String[] names = { "Id", "ID", "id" };
    for (int i = 0; i < names.length; i++)
      if (element.hasAttribute(names[i]))
        element.setIdAttribute(names[i], true);
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
      if (child instanceof Element)
        markIds((Element)child);
  }

  /**
   * Writes the KeyInfo element of the fields that are set, once the signature has a value.
   */
  public void appendKeyInfo(LineBuffer xml, boolean signed)
  {
    if (!signed)
      return;
    StringBuilder info = new StringBuilder();
    if (keyName.length() > 0)
      info.append("<ds:KeyName>").append(keyName).append("</ds:KeyName>");
    if (certificateData.length() > 0)
      info.append("<ds:X509Data><ds:X509Certificate>").append(certificateData).append("</ds:X509Certificate></ds:X509Data>");
    if (modulus.length() > 0)
      info.append("<ds:KeyValue><ds:RSAKeyValue><ds:Modulus>").append(modulus).append("</ds:Modulus><ds:Exponent>")
        .append(exponent).append("</ds:Exponent></ds:RSAKeyValue></ds:KeyValue>");
    if (info.length() > 0)
      xml.append("<ds:KeyInfo>" + info + "</ds:KeyInfo>");
  }
}
