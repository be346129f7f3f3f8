package DordeVik;

/**
 * The base of the classes that hold the fields of an XML security element: reads of an attribute
 * or a text at a path of an XPathContext, and the paths themselves.
 */
abstract class XmlElement
{
  public abstract void reset();

  /**
   * Sets value to the attribute of the element at path; a missing element or attribute leaves
   * value as it is.
   */
  protected void readAttribute(XPathContext xpath, String path, String attribute, LineBuffer value)
  {
    String text = xpath.attribute(path, attribute);
    if (text != null)
      value.set(text);
  }

  /**
   * Sets value to the text of the element at path; a missing element leaves value as it is.
   */
  protected void readText(XPathContext xpath, String path, LineBuffer value)
  {
    String text = xpath.text(path);
    if (text != null)
      value.set(text.trim());
  }

  /**
   * The path pattern with {0} replaced by part.
   */
  protected String formatPath(String pattern, String part)
  {
    return pattern.replace("{0}", part);
  }

  /**
   * The path pattern with {0} replaced by the index.
   */
  protected String formatIndexPath(String pattern, int index)
  {
    return formatPath(pattern, String.valueOf(index));
  }
}
