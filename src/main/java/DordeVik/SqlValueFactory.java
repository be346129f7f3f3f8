package DordeVik;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalTime;

/**
 * Turns SQL values into text and text into SQL values of a given <code>java.sql.Types</code>
 * code, writing date-times in its display format. {@link #converter} is the one with the
 * driver's default format.
 */
public class SqlValueFactory implements Cloneable {
  /** The factory with the default display format, "yyyy-MM-dd HH:mm:ss". */
  public static final SqlValueFactory converter = new SqlValueFactory("yyyy-MM-dd HH:mm:ss");

  private String displayFormat;
  private String inputFormat;
  private String outputFormat;
  private boolean useTimezone = true;

  public SqlValueFactory(String displayFormat) {
    this.displayFormat = displayFormat;
  }

  /** A copy whose formats can change without changing this one. */
  public SqlValueFactory clone() {
    try {
      return (SqlValueFactory)super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }

  public void setDisplayFormat(String format) {
    this.displayFormat = format;
  }

  /** The format date-time text is read in; null reads the forms DateTimeValue.parse knows. */
  public void setInputFormat(String format) {
    this.inputFormat = format;
  }

  /** The format date-times are written in when they are sent on; null writes the display format. */
  public void setOutputFormat(String format) {
    this.outputFormat = format;
  }

  public String getOutputFormat() {
    return this.outputFormat != null ? this.outputFormat : this.displayFormat;
  }

  /** Without the time zone, a zone offset in date-time text is passed over: the time stays as written. */
  public void setUseTimezone(boolean useTimezone) {
    this.useTimezone = useTimezone;
  }

  /** The text as a value of the SQL type, with date-times read in the input format. */
  public Object convert(String text, int sqlType, int scale) throws CacheException {
    if (text != null && (sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP)) {
      String s = this.useTimezone ? text.trim() : text.trim().replaceFirst("(Z|[+-]\\d\\d:?\\d\\d)$", "");
      return DateTimeValue.parse(s, this.inputFormat);
    }
    return parse(text, sqlType, scale);
  }

  /** The value as text in the display format. */
  public String convert(Object value) {
    return asString(value);
  }

  /**
   * The value as text: null stays null, numbers are written without an exponent (a double
   * without trailing zeros: 1.0 gives "1"), a date alone as
   * yyyy-MM-dd, a time alone as HH:mm:ss, other date-times in the display format; a fraction of a
   * second is written as .fff when there is one.
   */
  public String asString(Object value) {
    if (value == null)
      return null;
    if (value instanceof String)
      return (String)value;
    if (value instanceof BigDecimal)
      return ((BigDecimal)value).toPlainString();
    if ((value instanceof Double || value instanceof Float) && Double.isFinite(((Number)value).doubleValue()))
      return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
    if (value instanceof DateTimeValue)
      return format((DateTimeValue)value);
    return value.toString();
  }

  /** The date-time as text, as {@link #asString} writes it. */
  public String format(DateTimeValue value) {
    String fraction = value.getFraction() == 0 ? "" : ".fff";
    if (value.getKind() == 1)
      return value.format("yyyy-MM-dd");
    if (value.getKind() == 2)
      return value.format("HH:mm:ss" + fraction);
    return value.format(displayFormat + fraction);
  }

  /**
   * The text as a value of the SQL type: String, Byte, Short, Integer, Long (fractions cut toward
   * zero), Float, Double, BigDecimal (rounded half up to the scale when the scale is not
   * negative), Boolean or DateTimeValue; other types keep the text.
   */
  public Object parse(String text, int sqlType, int scale) throws CacheException {
    if (text == null)
      return null;
    String s = text.trim();
    try {
      switch (sqlType) {
        case Types.TINYINT:
          return Byte.valueOf(wholeNumber(s).byteValueExact());
        case Types.SMALLINT:
          return Short.valueOf(wholeNumber(s).shortValueExact());
        case Types.INTEGER:
          return Integer.valueOf(wholeNumber(s).intValueExact());
        case Types.BIGINT:
          return Long.valueOf(wholeNumber(s).longValueExact());
        case Types.REAL:
          return Float.valueOf(s);
        case Types.FLOAT:
        case Types.DOUBLE:
          return Double.valueOf(s);
        case Types.DECIMAL:
        case Types.NUMERIC:
          BigDecimal d = new BigDecimal(s);
          return scale < 0 ? d : d.setScale(scale, RoundingMode.HALF_UP);
        case Types.BIT:
        case Types.BOOLEAN:
          return Boolean.valueOf(BooleanUtils.parseBoolean(s, false));
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
          return DateTimeValue.parse(s, null);
        default:
          return text;
      }
    } catch (NumberFormatException | ArithmeticException e) {
      throw ErrorFactory.create("ParseException", "The value [{0}] can not be converted to the type {1}.", new Object[] { text, String.valueOf(sqlType) });
    }
  }

  private static BigDecimal wholeNumber(String s) {
    return new BigDecimal(s).setScale(0, RoundingMode.DOWN);
  }

  /**
   * The value as the SQL type: kept as it is when it already has the Java class of the sample
   * value (a value of that type), otherwise read from its text. The format is the display format
   * to write date-times in; null keeps this factory's.
   */
  public Object convert(Object value, Object sample, int sqlType, String format) throws CacheException {
    if (value == null || (sample != null && sample.getClass() == value.getClass()))
      return value;
    SqlValueFactory writer = format == null ? this : new SqlValueFactory(format);
    return parse(writer.asString(value), sqlType, -1);
  }

  /** A JDBC DATE. */
  public static java.sql.Date createDate(int year, int month, int day) {
    return java.sql.Date.valueOf(LocalDate.of(year, month, day));
  }

  /** A JDBC TIME; the fraction, in nanoseconds, is kept to the millisecond. */
  public static java.sql.Time createTime(int hour, int minute, int second, int fraction) {
    return new java.sql.Time(java.sql.Time.valueOf(LocalTime.of(hour, minute, second)).getTime() + fraction / 1000000);
  }
}
