/*
 * Supplies message templates and a shared translator used to format messages and build
 * FunctionException errors. The static format and error helpers both pass the singleton instance
 * to MessageFormatter. Its translate method swaps a message for a registered override only when
 * the category is the translation category.
 */
package DordeVik;

import java.util.Hashtable;

public class ErrorMessages implements MessageTranslator {
  public static final String invalidJsonMessage = "Invalid JSON markup. Expected json, but instead found [{0}].";
  public static final String invalidXmlMessage = "Invalid XML markup. Expected xml, but instead found [{0}].";
  public static final String expectedJsonMessage = "{0} Expected json, but could not parse the response.";
  public static final String expectedXmlMessage = "{0} Expected xml, but could not parse the response.";

  public static ErrorMessages instance = new ErrorMessages();

  /**
   * Maps an original message to its replacement text; an entry takes effect only when its value is
   * non-empty, otherwise translate returns the message unchanged.
   */
  private Hashtable<String, String> overrides = null;

  protected ErrorMessages() {
    this.overrides = new Hashtable<String, String>();
  }

  @Override
  public String translate(final String category, final String message) {
    String result = message;
    if (category.equals(MessageFormatter.TRANSLATE_CATEGORY)) {
      final String override = this.overrides.get(message);
      if (!CryptoUtils.isNullOrEmpty(override)) {
        result = override;
      }
    }

    return result;
  }

  public static String format(final String locale, final Object... args) {
    return MessageFormatter.format(ErrorMessages.instance, locale, args);
  }

  public static FunctionException error(final String key, final String value, final Object... args) {
    return MessageFormatter.error(ErrorMessages.instance, key, value, args);
  }
}
