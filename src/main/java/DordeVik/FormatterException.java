package DordeVik;

/**
 * A CacheException raised by a script formatter.
 */
public class FormatterException extends CacheException {
  public FormatterException(String category, String message) {
    super(category, message);
  }
}
