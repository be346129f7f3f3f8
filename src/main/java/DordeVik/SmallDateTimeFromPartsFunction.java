/*
 * Implements a five-argument date/time function. getDocumentation returns an XML description of
 * the function and its inputs. evaluate parses the year, month, day, hour and minute strings as
 * integers, builds a DateTimeValue with seconds fixed at zero, and formats it with the pattern
 * "yyyy-MM-dd HH:mm:ss".
 */
package DordeVik;

/**
 * Function used to create a date/time from parts.
 *
 */
public class SmallDateTimeFromPartsFunction extends BaseFunction implements StringFunction {

  /**
   * See super class.
   *
   * @return See super class.
   */
  @Override
  public String getDocumentation() {
    // The input elements are listed in the same order as the indexes evaluate reads from values: 0
    // is year, 1 month, 2 day, 3 hour and 4 minute.
    StringBuffer buf = new StringBuffer();
    buf.append("<rsb:info title='SMALLDATETIMEFROMPARTS(integer_year, integer_month, integer_day, integer_hour, integer_minute)' desc='Returns the datetime value for the specified date and time.'>");
    buf.append("<ns prefix=SqlDate         name=http://www.vendor.example/formatters/string />");
    buf.append("<input name='year' desc='The integer expression specifying the year.' req='true'/>");
    buf.append("<input name='month' desc='The integer expression specifying the month.' req='true'/>");
    buf.append("<input name='day' desc='The integer expression specifying the day.' req='true'/>");
    buf.append("<input name='hour' desc='The integer expression specifying the hour.' req='true'/>");
    buf.append("<input name='minute' desc='The integer expression specifying the minute.' req='true'/>");
    buf.append("<output desc='The datetime value for the specified date and time.' xs:type='datetime'/>");
    buf.append("</rsb:info>");
    return buf.toString();
  }

  /**
   * See super class.
   *
   * @param values See super class.
   * @return See super class.
   * @throws CacheException See super class.
   */
  @Override
  public String evaluate(String[] values) throws CacheException {
    int year;
    int month;
    int day;
    int hour;
    int minute;

    // The count is checked before any parsing, so four or six values fail with this message rather
    // than with a field error.
    if (values.length != 5) {
      throw ErrorFactory.create(BooleanUtils.nameOf(this), "You must set five parameters.", new Object[0]);
    }

    // Each part is parsed in its own try block so that the error names the failing field.
    // Integer.parseInt rejects decimals such as "5.0" and surrounding spaces, but accepts a sign
    // such as "-5". No range is checked here, so a month of "13" is passed on unchanged.
    try {
      year = Integer.parseInt(values[0]);
    } catch (Exception e) {
      throw ErrorFactory.create(BooleanUtils.nameOf(this), "Year is not a valid value.", new Object[0]);
    }
    try {
      month = Integer.parseInt(values[1]);
    } catch (Exception e) {
      throw ErrorFactory.create(BooleanUtils.nameOf(this), "Month is not a valid value.", new Object[0]);
    }
    try {
      day = Integer.parseInt(values[2]);
    } catch (Exception e) {
      throw ErrorFactory.create(BooleanUtils.nameOf(this), "Day is not a valid value.", new Object[0]);
    }
    try {
      hour = Integer.parseInt(values[3]);
    } catch (Exception e) {
      throw ErrorFactory.create(BooleanUtils.nameOf(this), "Hour is not a valid value.", new Object[0]);
    }
    try {
      minute = Integer.parseInt(values[4]);
    } catch (Exception e) {
      throw ErrorFactory.create(BooleanUtils.nameOf(this), "Minutes is not a valid value.", new Object[0]);
    }

    // create a DateTime object using the passed fields.
    DateTimeValue dt = new DateTimeValue(year, month, day, hour, minute, 0);

    // format the DateTime object and return the resulting string.
    return dt.format("yyyy-MM-dd HH:mm:ss");
  }
}
