package DordeVik;

/**
 * The base of XmlSignature: a log of lines, text helpers, and the short names of the XML
 * signature algorithms ("C14N", "RSA-SHA256", "SHA256", "ENVELOPED", ...), which normalize
 * gives for a URI and resolve turns back into it. A name or URI that is not known stays as it is.
 */
abstract class SignatureBase extends XmlElement
{
  private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";
  private static final String MORE = "http://www.w3.org/2001/04/xmldsig-more#";
  private static final String[][] CANONICALIZATIONS = {
    { "C14N", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315" },
    { "C14N-COMMENTS", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments" },
    { "EXC-C14N", "http://www.w3.org/2001/10/xml-exc-c14n#" },
    { "EXC-C14N-COMMENTS", "http://www.w3.org/2001/10/xml-exc-c14n#WithComments" },
    { "C14N11", "http://www.w3.org/2006/12/xml-c14n11" },
    { "C14N11-COMMENTS", "http://www.w3.org/2006/12/xml-c14n11#WithComments" } };
  private static final String[][] SIGNATURE_METHODS = {
    { "RSA-SHA1", DSIG + "rsa-sha1" }, { "DSA-SHA1", DSIG + "dsa-sha1" }, { "HMAC-SHA1", DSIG + "hmac-sha1" },
    { "RSA-SHA256", MORE + "rsa-sha256" }, { "RSA-SHA384", MORE + "rsa-sha384" }, { "RSA-SHA512", MORE + "rsa-sha512" },
    { "HMAC-SHA256", MORE + "hmac-sha256" }, { "ECDSA-SHA256", MORE + "ecdsa-sha256" } };
  private static final String[][] DIGEST_METHODS = {
    { "SHA1", DSIG + "sha1" }, { "SHA256", "http://www.w3.org/2001/04/xmlenc#sha256" },
    { "SHA384", MORE + "sha384" }, { "SHA512", "http://www.w3.org/2001/04/xmlenc#sha512" } };
  private static final String[][] TRANSFORMS = {
    { "ENVELOPED", DSIG + "enveloped-signature" }, { "BASE64", DSIG + "base64" },
    { "XPATH", "http://www.w3.org/TR/1999/REC-xpath-19991116" } };

  private StringBuffer log = new StringBuffer();

  protected void logLine(String line)
  {
    log.append(line).append("\r\n");
  }

  protected String concat(String a, String b)
  {
    return a + b;
  }

  /**
   * True when both are equal ignoring case.
   */
  protected boolean matches(String a, String b)
  {
    return a.equalsIgnoreCase(b);
  }

  protected static int lengthOf(String value)
  {
    return value == null ? 0 : value.length();
  }

  /**
   * The pattern with {0} replaced by the value, escaped for XML.
   */
  protected String formatXml(String pattern, String value)
  {
    String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    return pattern.replace("{0}", escaped);
  }

  /**
   * The pattern with {0} and {1} replaced as they are.
   */
  protected String formatWithArgs(String pattern, String first, String second)
  {
    return pattern.replace("{0}", first).replace("{1}", second);
  }

  protected String formatMessage(String pattern, int value)
  {
    return pattern.replace("{0}", String.valueOf(value));
  }

  private static void lookUp(String[][] table, int from, String value, LineBuffer result)
  {
    for (int i = 0; i < table.length; i++) {
      if (table[i][from].equalsIgnoreCase(value)) {
        result.set(table[i][1 - from]);
        return;
      }
    }
    result.set(value);
  }

  protected void normalizeCanonicalization(String uri, LineBuffer result)
  {
    lookUp(CANONICALIZATIONS, 1, uri, result);
  }

  protected void normalizeSignatureMethod(String uri, LineBuffer result)
  {
    lookUp(SIGNATURE_METHODS, 1, uri, result);
  }

  protected void normalizeDigestMethod(String uri, LineBuffer result)
  {
    lookUp(DIGEST_METHODS, 1, uri, result);
  }

  /**
   * Transforms are canonicalizations or the other transforms.
   */
  protected void normalizeTransform(String uri, LineBuffer result)
  {
    lookUp(TRANSFORMS, 1, uri, result);
    if (result.getValue().equals(uri))
      lookUp(CANONICALIZATIONS, 1, uri, result);
  }

  protected void resolveCanonicalization(String name, LineBuffer result)
  {
    lookUp(CANONICALIZATIONS, 0, name, result);
  }

  protected void resolveSignatureMethod(String name, LineBuffer result)
  {
    lookUp(SIGNATURE_METHODS, 0, name, result);
  }

  protected void resolveDigest(String name, LineBuffer result)
  {
    lookUp(DIGEST_METHODS, 0, name, result);
  }

  protected void resolveTransform(String name, LineBuffer result)
  {
    lookUp(TRANSFORMS, 0, name, result);
    if (result.getValue().equals(name))
      lookUp(CANONICALIZATIONS, 0, name, result);
  }

  /**
   * Adds the parts of the list, trimmed; an empty list has none.
   */
  protected void splitTransforms(String list, String separator, StringList parts)
  {
    if (list.length() == 0)
      return;
    String[] items = ByteArrays.split(list, separator, true);
    for (int i = 0; i < items.length; i++)
      parts.add(items[i]);
  }

  /**
   * Another name for splitTransforms.
   */
  protected void splitPrefixes(String list, String separator, StringList parts)
  {
    splitTransforms(list, separator, parts);
  }
}
