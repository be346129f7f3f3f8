package DordeVik;

import java.sql.Types;

/**
 * The SQL types of the script type names (xs:type).
 */
public class DataTypes {

  /** The java.sql.Types code of a script type name; unknown names are strings. */
  public static int fromName(String name) {
    switch (name == null ? "" : name.toLowerCase()) {
      case "int":
      case "integer":
        return Types.INTEGER;
      case "long":
        return Types.BIGINT;
      case "bool":
      case "boolean":
        return Types.BOOLEAN;
      case "double":
        return Types.DOUBLE;
      case "float":
        return Types.REAL;
      case "decimal":
        return Types.DECIMAL;
      case "date":
        return Types.DATE;
      case "time":
        return Types.TIME;
      case "datetime":
        return Types.TIMESTAMP;
      default:
        return Types.VARCHAR;
    }
  }
}
