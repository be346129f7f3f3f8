package DordeVik;

/**
 * An error of a script keyword: its code, its message and the element of the keyword (null for a
 * keyword made without one).
 */
public class KeywordException extends EngineException {
  public final XmlElement2 element;

  public KeywordException(String code, String message, XmlElement2 element) {
    super(code, message);
    this.element = element;
  }
}
