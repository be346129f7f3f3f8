package DordeVik;

import java.io.StringReader;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads an XML document and selects an element by a path of element names from the document
 * element down (/Assertion/Subject/SubjectConfirmation), the first element of each name; with
 * namespaces ignored the names are local names. The selected element gives its text and its
 * attributes.
 */
public class XPathReader {
  private boolean ignoreNamespaces;
  private Document document;
  private Element selected;

  public void setIgnoreNamespaces(boolean ignoreNamespaces) {
    this.ignoreNamespaces = ignoreNamespaces;
  }

  public void load(String xml) throws XmlParseException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      this.document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
      this.selected = null;
    } catch (Exception e) {
      throw new XmlParseException("XML", "The XML document could not be read: " + AsnException.messageOf(e));
    }
  }

  public void selectPath(String path) throws XmlParseException {
    Node node = this.document;
    for (String name : path.split("/")) {
      if (name.isEmpty())
        continue;
      Node child = node == null ? null : node.getFirstChild();
      while (child != null && !(child instanceof Element && matches((Element)child, name)))
        child = child.getNextSibling();
      node = child;
    }
    if (!(node instanceof Element))
      throw new XmlParseException("XML", "The XML document has no element at " + path + ".");
    this.selected = (Element)node;
  }

  public String getText() {
    return this.selected == null ? "" : this.selected.getTextContent();
  }

  public int getAttributeCount() {
    return this.selected == null ? 0 : this.selected.getAttributes().getLength();
  }

  public String getAttributeName(int index) {
    Node attribute = this.selected.getAttributes().item(index);
    return this.ignoreNamespaces && attribute.getLocalName() != null ? attribute.getLocalName() : attribute.getNodeName();
  }

  public String getAttributeValue(int index) {
    return this.selected.getAttributes().item(index).getNodeValue();
  }

  private boolean matches(Element element, String name) {
    return this.ignoreNamespaces ? name.equals(element.getLocalName()) : name.equals(element.getNodeName());
  }
}
