package DordeVik;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats a time in UTC with a SimpleDateFormat pattern.
 */
public class DateFormatter {
  private long time;

  public void setTime(long time) {
    this.time = time;
  }

  /** Appends the time in the pattern; a pattern that is not valid is an IllegalArgumentException. */
  public void format(LineBuffer buffer, String pattern) {
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    buffer.append(format.format(new Date(this.time)));
  }
}
