package DordeVik;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;

/**
 * Arithmetic on values for the aggregates. Two whole numbers give a long; a decimal with any
 * number gives a decimal; other numbers give a double. A division by a count of zero gives NULL.
 */
public class ValueMath {

  /** The types of the numeric values, by their <code>java.sql.Types</code> codes. */
  public enum ValueType {
    DECIMAL(Types.DECIMAL), DOUBLE(Types.DOUBLE), FLOAT(Types.REAL), INTEGER(Types.INTEGER), LONG(Types.BIGINT), BYTE(Types.TINYINT), SHORT(Types.SMALLINT);

    private final int id;

    ValueType(int id) {
      this.id = id;
    }

    public int getId() {
      return this.id;
    }
  }

  public static Value add(Value a, Value b) throws EngineException {
    Number x = number(a), y = number(b);
    if (whole(x) && whole(y))
      return new Value(x.longValue() + y.longValue());
    if (x instanceof BigDecimal || y instanceof BigDecimal)
      return new DecimalValue(decimal(x).add(decimal(y)));
    return new Value(x.doubleValue() + y.doubleValue());
  }

  public static Value subtract(Value a, Value b) throws EngineException {
    Number x = number(a), y = number(b);
    if (whole(x) && whole(y))
      return new Value(x.longValue() - y.longValue());
    if (x instanceof BigDecimal || y instanceof BigDecimal)
      return new DecimalValue(decimal(x).subtract(decimal(y)));
    return new Value(x.doubleValue() - y.doubleValue());
  }

  /** The value divided by a count: a decimal stays a decimal, other numbers give a double. */
  public static Value divide(Value a, long count) throws EngineException {
    if (count == 0)
      return new Value(null);
    Number x = number(a);
    if (x instanceof BigDecimal)
      return new DecimalValue(((BigDecimal)x).divide(BigDecimal.valueOf(count), MathContext.DECIMAL128));
    return new Value(x.doubleValue() / count);
  }

  private static boolean whole(Number n) {
    return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
  }

  private static BigDecimal decimal(Number n) {
    return n instanceof BigDecimal ? (BigDecimal)n : whole(n) ? BigDecimal.valueOf(n.longValue()) : new BigDecimal(n.toString());
  }

  private static Number number(Value v) throws EngineException {
    Object o = v.getObject();
    if (o instanceof Number)
      return (Number)o;
    try {
      return new BigDecimal(SqlValueFactory.converter.asString(o).trim());
    } catch (NumberFormatException e) {
      throw new EngineException("ExecuteException", ErrorFactory.format("The value [{0}] is not a number.", SqlValueFactory.converter.asString(o)));
    }
  }
}
