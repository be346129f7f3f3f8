package DordeVik;

/**
 * Formats messages whose patterns first pass through a {@link MessageTranslator}, so that
 * overridden messages are used.
 */
public class MessageFormatter extends Messages {
  /** The category under which message patterns are translated. */
  public static final String TRANSLATE_CATEGORY = "Translate";

  public static String format(MessageTranslator translator, String pattern, Object[] args) {
    String text = translator == null ? pattern : translator.translate(TRANSLATE_CATEGORY, pattern);
    return format(text, args);
  }

  public static FunctionException error(MessageTranslator translator, String category, String pattern, Object... args) {
    return new FunctionException(category, format(translator, pattern, args));
  }
}
