package DordeVik;

import java.math.BigDecimal;

/**
 * Orders SQL values: numbers by value, date-times by time, other values of one class by their
 * natural order, anything else by its text. SQL NULL comes below every value.
 */
public class ValueComparator {

  /** True when the first value is greater than the second. */
  public static boolean isGreater(Object a, Object b) {
    if (a == null)
      return false;
    if (b == null)
      return true;
    return compare(a, b) > 0;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  private static int compare(Object a, Object b) {
    if (a instanceof Number && b instanceof Number)
      return toDecimal((Number)a).compareTo(toDecimal((Number)b));
    if (a instanceof Comparable && a.getClass() == b.getClass())
      return ((Comparable)a).compareTo(b);
    if (a instanceof DateTimeValue && b instanceof DateTimeValue)
      return ((DateTimeValue)a).compareTo((DateTimeValue)b);
    return SqlValueFactory.converter.asString(a).compareTo(SqlValueFactory.converter.asString(b));
  }

  private static BigDecimal toDecimal(Number n) {
    if (n instanceof BigDecimal)
      return (BigDecimal)n;
    if (n instanceof Double || n instanceof Float)
      return Double.isFinite(n.doubleValue()) ? new BigDecimal(n.toString()) : BigDecimal.valueOf(Math.signum(n.doubleValue()) * Double.MAX_VALUE);
    return BigDecimal.valueOf(n.longValue());
  }
}
