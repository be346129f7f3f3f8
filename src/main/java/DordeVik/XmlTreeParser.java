package DordeVik;

import java.io.StringReader;
import java.util.Hashtable;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Reads XML documents (the JDK's namespace-aware SAX parser) into a tree of XmlElement2 and
 * reports what it reads to its handler, when it has one. While the handler hears of an element
 * and its attributes, and when the element ends, currentElement is that element, complete with
 * its attributes, text and children at its end; an element's text is empty when it is only white
 * space. lineNumber is the line the parser has read to. Each parse reads one whole document.
 */
public class XmlTreeParser extends DefaultHandler2 {
  public XmlElement2 currentElement;
  public int lineNumber;
  private final FeedContentHandler handler;
  private final Object owner;
  private boolean buildTree;
  private XmlElement2 root;
  private Locator locator;
  private final Hashtable<String, String> prefixes = new Hashtable<String, String>();

  /** A parser that reports to the handler (or to none), for its owner. */
  public XmlTreeParser(FeedContentHandler handler, Object owner) {
    this.handler = handler;
    this.owner = owner;
  }

  /** Whether ended elements stay children of their parents (the whole tree is kept) or are dropped. */
  public void setBuildTree(boolean buildTree) {
    this.buildTree = buildTree;
  }

  public void parse(String text) throws AsnException {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      org.xml.sax.XMLReader reader = factory.newSAXParser().getXMLReader();
      reader.setContentHandler(this);
      reader.setErrorHandler(this);
      reader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
      reader.parse(new InputSource(new StringReader(text)));
    } catch (SAXParseException e) {
      this.lineNumber = e.getLineNumber();
      throw new AsnException(AsnException.messageOf(e));
    } catch (Exception e) {
      throw new AsnException(AsnException.messageOf(e));
    }
  }

  /**
   * The element of the path from the root of the last document: "/" is the root element, and
   * "/a/b" the first child b of the first child a of the root; null when there is none.
   */
  public XmlElement2 select(String path) {
    XmlElement2 element = this.root;
    for (String step : path.split("/")) {
      if (step.isEmpty() || element == null)
        continue;
      XmlElement2 next = null;
      for (XmlElement2 child : element.getChildren())
        if (next == null && child.getQName().equals(step))
          next = child;
      element = next;
    }
    return element;
  }

  private void line() {
    if (this.locator != null)
      this.lineNumber = this.locator.getLineNumber();
  }

  @Override
  public void setDocumentLocator(Locator locator) {
    this.locator = locator;
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    line();
    XmlElement2 element = new XmlElement2(this.currentElement, uri, localName, qName);
    element.lineNumber = this.lineNumber;
    if (this.currentElement == null)
      this.root = element;
    this.currentElement = element;
    for (int i = 0; i < attributes.getLength(); i++)
      element.attributes.add(new XmlAttribute(attributes.getLocalName(i), attributes.getValue(i), attributes.getQName(i)));
    if (this.handler != null) {
      this.handler.onStartElement(uri, localName, qName, false);
      for (int i = 0; i < attributes.getLength(); i++)
        this.handler.onAttribute(attributes.getType(i), attributes.getValue(i));
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) {
    line();
    XmlElement2 element = this.currentElement;
    if (element.text.toString().trim().isEmpty())
      element.text.setLength(0);
    if (this.handler != null)
      this.handler.onEndElement(uri, qName, localName, !element.getChildren().isEmpty());
    this.currentElement = element.getParent();
    if (!this.buildTree && this.currentElement != null)
      this.currentElement.getChildren().remove(element);
  }

  @Override
  public void characters(char[] ch, int start, int length) {
    this.currentElement.text.append(ch, start, length);
    if (this.handler != null)
      this.handler.onText(new String(ch, start, length));
  }

  @Override
  public void ignorableWhitespace(char[] ch, int start, int length) {
    if (this.handler != null)
      this.handler.onIgnorableText(new String(ch, start, length));
  }

  @Override
  public void processingInstruction(String target, String data) {
    if (this.handler != null)
      this.handler.onProcessingInstruction(target + " " + data);
  }

  @Override
  public void startPrefixMapping(String prefix, String uri) {
    this.prefixes.put(prefix, uri);
    if (this.handler != null)
      this.handler.onNamespaceDecl(prefix, new String[] { uri });
  }

  @Override
  public void endPrefixMapping(String prefix) {
    if (this.handler != null)
      this.handler.onEndPrefix(prefix, this.prefixes.remove(prefix));
  }

  @Override
  public void skippedEntity(String name) {
    if (this.handler != null)
      this.handler.onSkippedEntity(name);
  }

  @Override
  public void startDTD(String name, String publicId, String systemId) {
    if (this.handler != null)
      this.handler.onDocType(name);
  }

  @Override
  public void startEntity(String name) {
    if (this.handler != null)
      this.handler.onEntityReference(name);
  }

  @Override
  public void warning(SAXParseException e) {
    if (this.handler != null)
      this.handler.onError(1, e.getMessage());
  }

  @Override
  public void error(SAXParseException e) {
    if (this.handler != null)
      this.handler.onError(2, e.getMessage());
  }
}
