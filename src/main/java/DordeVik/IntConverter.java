package DordeVik;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Reads the argument values of the SQL functions as numbers or text; a value that cannot be read
 * gives the default.
 */
public class IntConverter {

  public static double toDouble(Object value, double defaultValue) {
    if (value instanceof Number)
      return ((Number)value).doubleValue();
    if (value instanceof Boolean)
      return ((Boolean)value).booleanValue() ? 1 : 0;
    if (value == null)
      return defaultValue;
    try {
      return Double.parseDouble(value.toString().trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /** Fractions are cut toward zero; a value out of the range of int gives the default. */
  public static int toInt(Object value, int defaultValue) {
    if (value instanceof Integer || value instanceof Short || value instanceof Byte)
      return ((Number)value).intValue();
    if (value == null)
      return defaultValue;
    try {
      return new BigDecimal(value.toString().trim()).setScale(0, RoundingMode.DOWN).intValueExact();
    } catch (ArithmeticException | NumberFormatException e) {
      return defaultValue;
    }
  }

  /** The value as text (see SqlValueFactory.asString), or the default for null. */
  public static String asString(Object value, String defaultValue) {
    return value == null ? defaultValue : SqlValueFactory.converter.asString(value);
  }

  public static String toStringValue(Object value, String defaultValue) {
    return asString(value, defaultValue);
  }
}
