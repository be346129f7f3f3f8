package DordeVik;

import java.util.Vector;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * An element of an XML tree, as XmlTreeParser builds it or as it is taken from a DOM element of a
 * script: its names, attributes, children, text and line (0 when it is not known).
 */
public class XmlElement2 {
  public Vector<XmlAttribute> attributes = new Vector<XmlAttribute>();
  public StringBuilder text = new StringBuilder();
  public int lineNumber;
  private final XmlElement2 parent;
  private final String namespaceUri;
  private final String localName;
  private final String qName;
  private final Vector<XmlElement2> children = new Vector<XmlElement2>();

  /** An element added to the children of the parent, when there is one. */
  public XmlElement2(XmlElement2 parent, String namespaceUri, String localName, String qName) {
    this.parent = parent;
    this.namespaceUri = namespaceUri == null ? "" : namespaceUri;
    this.localName = localName;
    this.qName = qName;
    if (parent != null)
      parent.children.add(this);
  }

  /** The DOM element with its attributes, text and child elements. */
  public XmlElement2(XmlElement2 parent, Element element) {
    this(parent, element.getNamespaceURI(), localName(element.getTagName()), element.getTagName());
    NamedNodeMap map = element.getAttributes();
    for (int i = 0; i < map.getLength(); i++)
      this.attributes.add(new XmlAttribute(localName(map.item(i).getNodeName()), map.item(i).getNodeValue(), map.item(i).getNodeName()));
    for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node.getNodeType() == Node.ELEMENT_NODE)
        new XmlElement2(this, (Element)node);
      else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
        this.text.append(node.getNodeValue());
    }
  }

  private static String localName(String name) {
    return name.substring(name.indexOf(':') + 1);
  }

  public XmlElement2 getParent() {
    return this.parent;
  }

  public Vector<XmlElement2> getChildren() {
    return this.children;
  }

  public String getNamespaceUri() {
    return this.namespaceUri;
  }

  public String getLocalName() {
    return this.localName;
  }

  public String getQName() {
    return this.qName;
  }
}
