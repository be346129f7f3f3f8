package DordeVik;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number parsing and rounding for the SQL math functions. Parsing ignores the default locale: the
 * decimal point is always '.'. A parsed value comes back in the first slot of the array given.
 */
public class NumberParser {

  /** False when the text is null or not a number. */
  public static boolean parseDouble(String text, double[] result) {
    if (text == null)
      return false;
    try {
      result[0] = Double.parseDouble(text.trim());
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  public static boolean tryParseDouble(String text, double[] result) {
    return parseDouble(text, result);
  }

  /** False when the text is null or not a whole number in the range of int. */
  public static boolean parseInt(String text, int[] result) {
    if (text == null)
      return false;
    try {
      result[0] = Integer.parseInt(text.trim());
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /** Always throws: the value given to the function is not a number. */
  public static void throwInvalidNumber(String function, String value) throws EngineException {
    throw ErrorFactory.create(function, "The value [{0}] is not a valid number.", new Object[] { value });
  }

  public static void reportInvalidNumber(String function, String value) throws EngineException {
    throwInvalidNumber(function, value);
  }

  /** Always throws: the value given to the function is not an integer. */
  public static void throwInvalidInteger(String function, String value) throws EngineException {
    throw ErrorFactory.create(function, "The value [{0}] is not a valid integer.", new Object[] { value });
  }

  /**
   * The value rounded half away from zero to the given number of decimals (a negative count
   * rounds to tens, hundreds, ...). Zero comes back as +0.0, never -0.0.
   */
  public static double roundTo(int decimals, double value) {
    return scale(value, decimals, RoundingMode.HALF_UP);
  }

  /** The value cut toward zero to the given number of decimals; zero comes back as +0.0. */
  public static double truncateTo(int decimals, double value) {
    return scale(value, decimals, RoundingMode.DOWN);
  }

  private static double scale(double value, int decimals, RoundingMode mode) {
    if (Double.isNaN(value) || Double.isInfinite(value))
      return value;
    return BigDecimal.valueOf(value).setScale(decimals, mode).doubleValue() + 0.0;
  }
}
