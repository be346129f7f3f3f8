package DordeVik;

/**
 * What an XmlTreeParser reports while it reads a document. onAttribute comes after
 * onStartElement, once for each attribute of the element with its type ("CDATA").
 */
public interface FeedContentHandler {
  void onText(String text);

  void onIgnorableText(String text);

  void onStartElement(String uri, String localName, String qName, boolean empty);

  void onEndElement(String uri, String qName, String localName, boolean container);

  void onAttribute(String type, String value);

  void onProcessingInstruction(String instruction);

  /** A problem of the document that the parser reads over: its level (1 a warning, 2 an error) and message. */
  void onError(int level, String message);

  void onNamespaceDecl(String prefix, String[] uris);

  void onEntityReference(String name);

  void onSkippedEntity(String name);

  void onDocType(String name);

  void onEndPrefix(String prefix, String uri);
}
