package DordeVik;

/**
 * Text constants of generated SQL.
 */
public class TextConstants {
  /** Line break of generated statement text. */
  public static final String NEWLINE = "\n";
}
