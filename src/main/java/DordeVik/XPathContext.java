package DordeVik;

import java.io.File;
import java.io.StringReader;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Selects elements of a document, read with the JDK's parser, by simple paths such as
 * "/Signature/SignedInfo/Reference" or "/EncryptedKey/ReferenceList/[2]". Each step names an
 * element by its local name, whatever its prefix, or takes the nth child element ("[n]", from 1).
 * The first step is the document element when it has that name, else the first element of that
 * name within it. select makes an element the current one, whose children getChildren gives; in
 * lenient mode a path that is missing leaves the selection as it is.
 */
class XPathContext
{
  private boolean namespaceAware;
  private boolean lenient;
  private Document document;
  private Element current;

  public XPathContext(Object source, Object owner)
  {
    if (source != null)
      parse(source.toString());
  }

  public void setNamespaceAware(boolean namespaceAware)
  {
    this.namespaceAware = namespaceAware;
  }

  public void setLenient(boolean lenient)
  {
    this.lenient = lenient;
  }

  private DocumentBuilder builder() throws Exception
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(namespaceAware);
    return factory.newDocumentBuilder();
  }

  public void parse(String xml)
  {
    try {
      setDocument(builder().parse(new InputSource(new StringReader(xml))));
    }
    catch (Exception e) {
      throw new FileException(e, 603, "XML data is invalid: " + e.getMessage());
    }
  }

  /**
   * Reads the document at a URI, or at a file path.
   */
  public void loadDocument(String uri)
  {
    try {
      setDocument(builder().parse(uri.contains(":/") ? uri : new File(uri).toURI().toString()));
    }
    catch (Exception e) {
      throw new FileException(e, 603, "Cannot read the XML document " + uri + ": " + e.getMessage());
    }
  }

  private void setDocument(Document document)
  {
    this.document = document;
    current = document.getDocumentElement();
  }

  Document getDocument()
  {
    return document;
  }

  static String localName(Node node)
  {
    String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    return name.substring(name.indexOf(':') + 1);
  }

  private static Vector<Element> children(Element parent)
  {
    Vector<Element> children = new Vector<Element>();
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
      if (child instanceof Element)
        children.add((Element)child);
    return children;
  }

  private static Element firstNamed(Element root, String name)
  {
    if (localName(root).equals(name))
      return root;
    for (Element child : children(root)) {
      Element found = firstNamed(child, name);
      if (found != null)
        return found;
    }
    return null;
  }

  /**
   * The element at path, or null.
   */
  Element element(String path)
  {
    if (document == null)
      return null;
    Element element = null;
    for (String step : path.split("/")) {
      if (step.length() == 0)
        continue;
      if (element == null) {
        element = firstNamed(document.getDocumentElement(), step);
      } else if (step.startsWith("[")) {
        int index = Integer.parseInt(step.substring(1, step.length() - 1));
        Vector<Element> children = children(element);
        element = index >= 1 && index <= children.size() ? children.get(index - 1) : null;
      } else {
        Element named = null;
        for (Element child : children(element))
          if (named == null && localName(child).equals(step))
            named = child;
        element = named;
      }
      if (element == null)
        return null;
    }
    return element;
  }

  public boolean hasPath(String path)
  {
    return element(path) != null;
  }

  /**
   * Another name for hasPath.
   */
  public boolean exists(String path)
  {
    return hasPath(path);
  }

  public void select(String path)
  {
    Element element = element(path);
    if (element != null)
      current = element;
    else if (!lenient)
      throw new FileException(603, "The XML document has no element " + path + ".");
  }

  /**
   * The child elements of the current element.
   */
  public Vector getChildren()
  {
    Vector nodes = new Vector();
    for (Element child : children(current))
      nodes.add(new XmlNode(child));
    return nodes;
  }

  public int getChildCount()
  {
    return children(current).size();
  }

  /**
   * Another name for getChildCount.
   */
  public int childCount()
  {
    return getChildCount();
  }

  /**
   * The attribute of the element at path, or null when either is missing.
   */
  String attribute(String path, String name)
  {
    Element element = element(path);
    return element != null && element.hasAttribute(name) ? element.getAttribute(name) : null;
  }

  /**
   * The text of the element at path, or null when it is missing.
   */
  String text(String path)
  {
    Element element = element(path);
    return element == null ? null : element.getTextContent();
  }
}
