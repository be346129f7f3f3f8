package DordeVik;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

/**
 * A date and time of day in local time, with a fraction of a second in nanoseconds, and its kind:
 * date and time (0), a date alone (1) or a time alone (2). Patterns are written the .NET way:
 * "yyyy-MM-dd HH:mm:ss.fff", "ddd" for the day name, "tt" for AM/PM, "zzz" for the zone offset.
 * Parsing is strict: 2020-02-30 is not a date.
 */
public class DateTimeValue implements Comparable<DateTimeValue> {
  protected static final int KIND_DATE = 1;

  protected static final int KIND_TIME = 2;

  /** The patterns tried in turn when no format is given. */
  private static final DateTimeFormatter[] AUTO_FORMATS = {
      new DateTimeFormatterBuilder().parseCaseInsensitive().append(DateTimeFormatter.ISO_LOCAL_DATE)
          .optionalStart().appendLiteral('T').optionalEnd().optionalStart().appendLiteral(' ').optionalEnd()
          .appendPattern("HH:mm[:ss]").optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
          .optionalStart().appendLiteral(' ').optionalEnd()
          .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd()
          .optionalStart().appendOffset("+HHMM", "Z").optionalEnd()
          .toFormatter().withResolverStyle(ResolverStyle.STRICT),
      DateTimeFormatter.ISO_LOCAL_DATE,
      new DateTimeFormatterBuilder().appendPattern("HH:mm[:ss]")
          .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
          .toFormatter().withResolverStyle(ResolverStyle.STRICT),
      DateTimeFormatter.ofPattern("M/d/uuuu[ H:mm[:ss]]").withResolverStyle(ResolverStyle.STRICT) };

  private LocalDateTime value;

  private int kind;

  /** The current date and time. */
  public DateTimeValue() {
    this(LocalDateTime.now(), 0);
  }

  public DateTimeValue(int year, int month, int day, int hour, int minute, int second) {
    this(year, month, day, hour, minute, second, 0);
  }

  /** The fraction is in nanoseconds. */
  public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int fraction) {
    this(LocalDateTime.of(year, month, day, hour, minute, second, fraction), 0);
  }

  protected DateTimeValue(LocalDateTime value, int kind) {
    this.value = value;
    this.kind = kind;
  }

  public static DateTimeValue now() {
    return new DateTimeValue();
  }

  /**
   * Reads a date, a time or both. Without a format the ISO forms (with 'T' or a blank between
   * date and time, optional seconds, fraction and zone offset), a time alone and M/d/yyyy are
   * understood; a zone offset moves the value to local time.
   */
  public static DateTimeValue parse(String text, String format) throws EngineException {
    if (text == null)
      throw new EngineException("ParseException", "The date value is null.");
    String s = text.trim();
    if (format != null && format.length() > 0)
      return parse(s, DateTimeFormatter.ofPattern(toJavaPattern(format)).withResolverStyle(ResolverStyle.STRICT), text);
    for (int i = 0; i < AUTO_FORMATS.length - 1; i++) {
      try {
        return parse(s, AUTO_FORMATS[i], text);
      } catch (EngineException e) {
        // try the next form
      }
    }
    return parse(s, AUTO_FORMATS[AUTO_FORMATS.length - 1], text);
  }

  /**
   * Reads a value in any of the forms parse(text, null) understands. With utc, a value without a
   * zone offset is taken as UTC and moved to local time; without strict, a value that cannot be
   * read gives null instead of an error.
   */
  public static DateTimeValue parse(String text, boolean utc, boolean strict) throws EngineException {
    DateTimeValue result;
    try {
      result = parse(text, (String)null);
    } catch (EngineException e) {
      if (strict)
        throw e;
      return null;
    }
    if (utc && result.kind == 0 && !hasOffset(text))
      result.value = result.value.atZone(ZoneId.of("UTC")).withZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime();
    return result;
  }

  /**
   * Reads a value as parse(text, false, true) does; a value with a zone offset is moved to the
   * time zone given (an id such as "America/New_York"; none keeps local time), one without keeps
   * the time it gives.
   */
  public static DateTimeValue parseInZone(String text, String timeZone) throws EngineException {
    DateTimeValue result = parse(text, false, true);
    if (!BooleanUtils.isBlank(timeZone) && result.kind == 0 && hasOffset(text))
      result.value = result.value.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneId.of(timeZone)).toLocalDateTime();
    return result;
  }

  private static boolean hasOffset(String text) {
    return text.trim().matches(".*(Z|[+-]\\d\\d:?\\d\\d)$");
  }

  private static DateTimeValue parse(String s, DateTimeFormatter formatter, String text) throws EngineException {
    try {
      TemporalAccessor t = formatter.parse(s);
      boolean hasDate = t.isSupported(ChronoField.EPOCH_DAY);
      boolean hasTime = t.isSupported(ChronoField.NANO_OF_DAY);
      if (hasDate && hasTime && t.isSupported(ChronoField.OFFSET_SECONDS))
        return new DateTimeValue(OffsetDateTime.from(t).atZoneSameInstant(ZoneId.systemDefault()).toLocalDateTime(), 0);
      if (hasDate && hasTime)
        return new DateTimeValue(LocalDateTime.from(t), 0);
      if (hasDate)
        return new DateTimeValue(LocalDate.from(t).atStartOfDay(), KIND_DATE);
      if (hasTime)
        return new DateTimeValue(LocalDate.of(1900, 1, 1).atTime(LocalTime.from(t)), KIND_TIME);
    } catch (DateTimeParseException e) {
      // reported below
    } catch (java.time.DateTimeException e) {
      // reported below
    }
    throw new EngineException("ParseException", "The value [" + text + "] is not a valid date.");
  }

  /**
   * The .NET pattern as a java.time pattern: "fff" becomes "SSS", "ddd" the day name, "tt" AM/PM,
   * "zzz" the offset; other letters and reserved characters are kept as literal text.
   */
  private static String toJavaPattern(String pattern) {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < pattern.length()) {
      char c = pattern.charAt(i);
      int n = 1;
      while (i + n < pattern.length() && pattern.charAt(i + n) == c)
        n++;
      if (c == '\'') {
        int end = pattern.indexOf('\'', i + 1);
        end = end < 0 ? pattern.length() : end + 1;
        sb.append(pattern, i, end);
        i = end;
        continue;
      }
      if (c == '\\' && i + 1 < pattern.length()) {
        sb.append(quote(pattern.charAt(i + 1)));
        i += 2;
        continue;
      }
      if (c == 'y')
        sb.append(repeat('u', n));
      else if (c == 'M' || c == 'H' || c == 'h' || c == 'm' || c == 's')
        sb.append(repeat(c, n));
      else if (c == 'd')
        sb.append(n <= 2 ? repeat('d', n) : repeat('E', n == 3 ? 3 : 4));
      else if (c == 'f' || c == 'F')
        sb.append(repeat('S', n));
      else if (c == 't')
        sb.append('a');
      else if (c == 'z')
        sb.append(n >= 3 ? "xxx" : "x");
      else if (c == 'K')
        sb.append("XXX");
      else if (Character.isLetter(c) || "[]{}#".indexOf(c) >= 0)
        sb.append(quote(c).repeat(n));
      else
        sb.append(repeat(c, n));
      i += n;
    }
    return sb.toString();
  }

  private static String repeat(char c, int n) {
    return String.valueOf(c).repeat(n);
  }

  private static String quote(char c) {
    return c == '\'' ? "''" : "'" + c + "'";
  }

  public int getYear() {
    return value.getYear();
  }

  public int getMonth() {
    return value.getMonthValue();
  }

  public int getDay() {
    return value.getDayOfMonth();
  }

  public int getHour() {
    return value.getHour();
  }

  public int getMinute() {
    return value.getMinute();
  }

  public int getSecond() {
    return value.getSecond();
  }

  /** The fraction of the second in nanoseconds. */
  public int getFraction() {
    return value.getNano();
  }

  /** 1 for a date alone, 2 for a time alone, 0 for a date and time. */
  public int getKind() {
    return kind;
  }

  /**
   * Sets what the value holds: date and time (0), a date alone (1) or a time alone (2).
   */
  public void setPrecision(int kind) {
    this.kind = kind;
  }

  /** Moves the value by the minutes given. */
  public void shift(int minutes) {
    value = value.plusMinutes(minutes);
  }

  /** Moves the value by the months given; a day past the end of the new month becomes its last day. */
  public void addMonths(int months) {
    value = value.plusMonths(months);
  }

  /** The value formatted with a .NET-style pattern; offsets are those of the local zone. */
  public String format(String pattern) {
    return DateTimeFormatter.ofPattern(toJavaPattern(pattern)).format(value.atZone(ZoneId.systemDefault()));
  }

  /** Milliseconds since 1970-01-01 UTC, reading the value in the local zone. */
  public long toMillis() {
    return value.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
  }

  @Override
  public int compareTo(DateTimeValue other) {
    return value.compareTo(other.value);
  }
}
