package DordeVik;

/**
 * Converts the text values of one column (an expression) to SQL values. The delegate reads text
 * in the column's format; the value converter writes values back as text.
 */
abstract class ConverterBase {
  protected Expression expression;

  protected SqlValueFactory delegate;

  protected SqlValueFactory valueConverter;

  protected boolean useRsbTime;

  /**
   * Dates and times use the date formatter, date-times the date-time formatter.
   */
  void init(Expression expression, SqlValueFactory dateFormatter, SqlValueFactory datetimeFormatter) {
    this.expression = expression;
    SqlValueFactory formatter = (expression.getType() == java.sql.Types.TIMESTAMP) ? datetimeFormatter : dateFormatter;
    this.delegate = formatter;
    this.valueConverter = formatter;
  }

  /**
   * The provider's UseRSBTime setting for this column.
   */
  void setUseRsbTime(boolean useRsbTime) {
    this.useRsbTime = useRsbTime;
  }

  public abstract Object convert(String value, int asType, int sqlScale) throws CacheException;

  /** Dates are written yyyy-MM-dd. */
  static SqlValueFactory createDateFactory(Session session) {
    return new SqlValueFactory("yyyy-MM-dd");
  }

  /** Date-times are written in the session's DateTimeStringFormat, or yyyy-MM-dd HH:mm:ss. */
  static SqlValueFactory createDateTimeFactory(Session session) {
    String format = (session == null) ? null : session.getString("DateTimeStringFormat");
    return new SqlValueFactory(BooleanUtils.valueOrDefault(format, "yyyy-MM-dd HH:mm:ss"));
  }

  /**
   * Whether the comma-separated list of type names (KeepRawStringDataTypes) names the type.
   */
  static boolean keepRawFor(String types, String type) {
    return types != null && BooleanUtils.indexOfName(BooleanUtils.split(types, ","), type) > -1;
  }
}
