package DordeVik;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * The <code>java.sql.Types</code> codes of the driver's type names and of Java values.
 */
public class SqlTypes {
  /** The code of the uuid type, which java.sql.Types has none for. */
  public static final int UUID = 66647;

  /**
   * The code of a type name: string, tinyint, short, int, long, float, double, decimal, boolean,
   * datetime, date, time or uuid.
   */
  public static int fromName(String name) throws CacheException {
    switch (name) {
      case "string": return Types.VARCHAR;
      case "tinyint": return Types.TINYINT;
      case "short": return Types.SMALLINT;
      case "int": return Types.INTEGER;
      case "long": return Types.BIGINT;
      case "float": return Types.REAL;
      case "double": return Types.DOUBLE;
      case "decimal": return Types.DECIMAL;
      case "boolean": return Types.BOOLEAN;
      case "datetime": return Types.TIMESTAMP;
      case "date": return Types.DATE;
      case "time": return Types.TIME;
      case "uuid": return UUID;
      default: throw ErrorFactory.create("sql:function", "Unknown datatype: {0}.", new Object[] { name });
    }
  }

  /** The code of the type a Java value stands for; VARCHAR for text and anything unknown. */
  public static int typeOf(Object value) {
    if (value instanceof Integer) return Types.INTEGER;
    if (value instanceof Long) return Types.BIGINT;
    if (value instanceof Short) return Types.SMALLINT;
    if (value instanceof Byte) return Types.TINYINT;
    if (value instanceof Float) return Types.REAL;
    if (value instanceof Double) return Types.DOUBLE;
    if (value instanceof BigDecimal) return Types.DECIMAL;
    if (value instanceof Boolean) return Types.BOOLEAN;
    if (value instanceof DateTimeValue) {
      int kind = ((DateTimeValue)value).getKind();
      return kind == 1 ? Types.DATE : kind == 2 ? Types.TIME : Types.TIMESTAMP;
    }
    return Types.VARCHAR;
  }
}
