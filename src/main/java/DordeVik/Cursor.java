package DordeVik;

/**
 * The rows an evaluation reads (input) or writes (output); null where it has none.
 */
public interface Cursor {
  /**
   * The value as a date-time: kept when it is one, else read from its text; the default when it
   * is null or cannot be read.
   */
  default DateTimeValue toDateTime(Object value, DateTimeValue defaultValue) {
    if (value instanceof DateTimeValue)
      return (DateTimeValue)value;
    return BooleanUtils.parseDate(SqlValueFactory.converter.asString(value), defaultValue, null);
  }
}
