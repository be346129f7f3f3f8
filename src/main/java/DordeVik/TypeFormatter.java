package DordeVik;

import java.sql.Types;

/**
 * Writes a JDBC type as a MySQL column type, as SHOW CREATE statements show it.
 */
public class TypeFormatter {

  /**
   * The MySQL type for a {@link Types} value; with {@code withSize}, character and binary types
   * get their size in parentheses when it is positive.
   */
  public static String format(int type, int size, Boolean withSize) {
    String name;
    boolean sized = false;
    switch (type) {
      case Types.BIT:
      case Types.BOOLEAN:
        return "tinyint(1)";
      case Types.TINYINT:
        return "tinyint";
      case Types.SMALLINT:
        return "smallint";
      case Types.INTEGER:
        return "int";
      case Types.BIGINT:
        return "bigint";
      case Types.REAL:
        return "float";
      case Types.FLOAT:
      case Types.DOUBLE:
        return "double";
      case Types.DECIMAL:
      case Types.NUMERIC:
        return "decimal";
      case Types.DATE:
        return "date";
      case Types.TIME:
        return "time";
      case Types.TIMESTAMP:
        return "datetime";
      case Types.LONGVARCHAR:
      case Types.LONGNVARCHAR:
      case Types.CLOB:
        return "longtext";
      case Types.LONGVARBINARY:
      case Types.BLOB:
        return "longblob";
      case Types.BINARY:
      case Types.VARBINARY:
        name = "varbinary";
        sized = true;
        break;
      case Types.CHAR:
      case Types.NCHAR:
        name = "char";
        sized = true;
        break;
      default:
        name = "varchar";
        sized = true;
        break;
    }
    if (sized && withSize != null && withSize.booleanValue() && size > 0)
      return name + "(" + size + ")";
    return name;
  }
}
