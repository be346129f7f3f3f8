package DordeVik;

import java.time.LocalDateTime;

/**
 * A time of day alone (kind 2), on the date 1900-01-01.
 */
public class TimeValue extends DateTimeValue {
  private TimeValue(LocalDateTime value) {
    super(value, KIND_TIME);
  }

  /** The fraction is in nanoseconds. */
  public static TimeValue of(int hour, int minute, int second, int fraction) {
    return new TimeValue(LocalDateTime.of(1900, 1, 1, hour, minute, second, fraction));
  }
}
