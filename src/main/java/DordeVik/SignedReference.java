package DordeVik;

/**
 * A reference of an XML signature: the URI of what it signs, its digest algorithm and value, and
 * its transforms with their inclusive namespace prefix lists, each list separated by commas.
 */
class SignedReference
{
  private String uri = "";
  private String digestAlgorithm = "";
  private String digestValue = "";
  private String transforms = "";
  private String inclusivePrefixes = "";

  public String getUri() { return uri; }
  public void setUri(String uri) { this.uri = uri; }
  public String getDigestAlgorithm() { return digestAlgorithm; }
  public void setDigestAlgorithm(String digestAlgorithm) { this.digestAlgorithm = digestAlgorithm; }
  public String getDigestValue() { return digestValue; }
  public void setDigestValue(String digestValue) { this.digestValue = digestValue; }
  public String getTransforms() { return transforms; }
  public void setTransforms(String transforms) { this.transforms = transforms; }
  public String getInclusivePrefixes() { return inclusivePrefixes; }
  public void setInclusivePrefixes(String inclusivePrefixes) { this.inclusivePrefixes = inclusivePrefixes; }

  /**
   * True when the URI is a same-document reference as it stands ("#id"); other URIs name an id
   * without its '#'.
   */
  public boolean isIdReference()
  {
    return uri.startsWith("#");
  }

  /**
   * The id of the element that the reference signs; empty for the whole document.
   */
  public String getElement()
  {
    return isIdReference() ? uri.substring(1) : uri;
  }
}
