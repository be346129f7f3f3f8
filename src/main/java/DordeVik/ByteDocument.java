package DordeVik;

import java.io.ByteArrayInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;

/**
 * An XML document read from bytes.
 */
public class ByteDocument {
  private final Document document;

  public ByteDocument(byte[] data) throws AsnException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      this.document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
    } catch (Exception e) {
      throw new AsnException("The document is not valid XML: " + AsnException.messageOf(e));
    }
  }

  /** The text of the document's element, trimmed. */
  public String getTextContent() {
    return this.document.getDocumentElement().getTextContent().trim();
  }
}
