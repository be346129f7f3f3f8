package DordeVik;

import java.time.LocalDateTime;

/**
 * A DateTimeValue read from text, as the parse methods here return it.
 */
public class DateValue extends DateTimeValue {
  private DateValue(DateTimeValue value) {
    super(LocalDateTime.of(value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), value.getSecond(), value.getFraction()), value.getKind());
  }

  /** Reads the text in one of the forms DateTimeValue.parse understands without a format. */
  public static DateValue parse(String text) throws CacheException {
    return new DateValue(DateTimeValue.parse(text, null));
  }

  /** Reads the text with a .NET-style format. */
  public static DateValue parse(String text, String format) throws EngineException {
    return new DateValue(DateTimeValue.parse(text, format));
  }
}
