package DordeVik;

/**
 * An XML document that could not be read, or that lacks what was looked for in it.
 */
public class XmlParseException extends EngineException {
  private static final long serialVersionUID = 1L;

  public XmlParseException(String category, String message) {
    super(category, message);
  }
}
