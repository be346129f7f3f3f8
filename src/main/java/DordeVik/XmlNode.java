package DordeVik;

import org.w3c.dom.Element;

/**
 * An element of a document that XPathContext has read.
 */
class XmlNode
{
  private final Element element;

  XmlNode(Element element)
  {
    this.element = element;
  }

  /**
   * The qualified name, with its prefix.
   */
  public String getName()
  {
    return element.getNodeName();
  }
}
