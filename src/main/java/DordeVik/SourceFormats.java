package DordeVik;

/**
 * The formats in which the source writes datetime, date and time values as strings. A null date or
 * time format means the source has no separate one.
 */
public class SourceFormats {
  public final String datetimeFormat;

  public final String dateFormat;

  public final String timeFormat;

  public SourceFormats(String datetimeFormat, String dateFormat, String timeFormat) {
    this.datetimeFormat = datetimeFormat;
    this.dateFormat = dateFormat;
    this.timeFormat = timeFormat;
  }
}
