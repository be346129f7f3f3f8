package DordeVik;

/**
 * Replaces a message pattern by another text (an override) before it is formatted.
 */
public interface MessageTranslator {
  String translate(String category, String message);
}
