/*
 * Formats whether a numeric attribute value lies in an inclusive range, returning strings the
 * caller supplies or true/false by default.
 */
package DordeVik;

public class RangeFormatter extends AbstractFunction implements FunctionInterface {

  @Override
  public String describe() {
    return "<rsb:info title='[rss:attr | isbetween(integer_lowvalue, integer_highvalue[, ifbetween][, ifnotbetween])]' desc='Returns true (or ifbetween) if the attribute value is greater than or equal to the first parameter value and less than or equal to the second parameter value, false (or ifnotbetween) otherwise.'><ns prefix=Math             name=http://www.rssbus.com/formatters/math /><input name='lowvalue' desc='The lower bound of the range to check.' required='true' /><input name='highvalue' desc='The higher bound of the range to check.' required='true' /><input name='ifbetween'    desc='The optional value returned if the attribute value is greater than or equal to the first parameter value and less than or equal to the second parameter value.' default='true'  /><input name='ifnotbetween' desc='The optional value returned if the attribute value is less than the first parameter value or greater than the second parameter value.' default='false' /><output desc='The string true/false or ifbetween/ifnotbetween as described.'/></rsb:info>";
  }

  @SuppressWarnings("checkstyle:FinalLocalVariable")
  @Override
  public String format(final String value, final String[] param) throws FunctionException {
    // Both bounds are required, so fewer than two parameters is an error.
    if (param.length < 2) {
      throw new FunctionException(CryptoUtils.getFunctionName(this), "You must set two parameters.");
    }

    // Text that cannot be parsed becomes 0.0, so a value of abc with bounds 1 and 10 yields the
    // not-between result.
    final double dValue = CryptoUtils.parseDoubleOrDefault(value, 0.0);
    final double dFrom = CryptoUtils.parseDoubleOrDefault(param[0], 0.0);
    final double dTo = CryptoUtils.parseDoubleOrDefault(param[1], 0.0);
    // The third and fourth parameters, when given, replace the true and false results.
    final String ifbetween = param != null && param.length > 2 ? param[2] : "true";
    final String ifnotbetween = param != null && param.length > 3 ? param[3] : "false";

    // Both bounds are inclusive, so value 10 with bounds 1 and 10 returns ifbetween. Reversed
    // bounds such as 10 and 1 match no value, so they give ifnotbetween.
    if (dValue >= dFrom && dValue <= dTo) {
      return ifbetween;
    } else {
      return ifnotbetween;
    }
  }

}
