package DordeVik;

import java.sql.Types;

/**
 * The precision, scale and display size a column of a SQL type has when nothing else is given.
 */
public class TypeDefaults {
  /** The length of a text column of unknown size. */
  private static final int TEXT_LENGTH = 2000;

  public static int defaultPrecision(int sqlType) {
    switch (sqlType) {
      case Types.BIT:
      case Types.BOOLEAN: return 1;
      case Types.TINYINT: return 3;
      case Types.SMALLINT: return 5;
      case Types.INTEGER: return 10;
      case Types.BIGINT: return 19;
      case Types.REAL: return 7;
      case Types.FLOAT:
      case Types.DOUBLE: return 15;
      case Types.DECIMAL:
      case Types.NUMERIC: return 18;
      case Types.DATE: return 10;
      case Types.TIME: return 8;
      case Types.TIMESTAMP: return 23;
      case SqlTypes.UUID: return 36;
      default: return TEXT_LENGTH;
    }
  }

  /** 3 (milliseconds) for TIMESTAMP, 0 for every other type. */
  public static int defaultScale(int sqlType) {
    return sqlType == Types.TIMESTAMP ? 3 : 0;
  }

  /** The characters a value of the type and precision needs: signs and points included. */
  public static int columnSize(int sqlType, int precision) {
    switch (sqlType) {
      case Types.BIT:
      case Types.BOOLEAN: return 5;
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
      case Types.BIGINT: return precision + 1;
      case Types.REAL: return 14;
      case Types.FLOAT:
      case Types.DOUBLE: return 24;
      case Types.DECIMAL:
      case Types.NUMERIC: return precision + 2;
      default: return precision;
    }
  }

  public static int getPrecision(int sqlType) {
    return defaultPrecision(sqlType);
  }

  public static int getScale(int sqlType) {
    return defaultScale(sqlType);
  }

  public static int getDisplaySize(int sqlType, int precision) {
    return columnSize(sqlType, precision);
  }
}
