package DordeVik;

/**
 * A named date/time format pattern (java.text.SimpleDateFormat syntax).
 */
public final class DateFormats {
  /** ISO 8601 date and time, the format assumed for source datetime strings unless the provider names another. */
  public static final DateFormats DEFAULT = new DateFormats("yyyy-MM-dd'T'HH:mm:ss");

  public final String pattern;

  public DateFormats(String pattern) {
    this.pattern = pattern;
  }
}
