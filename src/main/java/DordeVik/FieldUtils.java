package DordeVik;

import java.sql.Types;
import java.util.Hashtable;

/**
 * Helpers of the Jira operations for table settings and value kinds.
 */
public class FieldUtils {

  /** The settings of the table the operation runs for ("tableattributes" of its settings). */
  @SuppressWarnings("unchecked")
  public static FieldMetadata getMetadata(Settings settings, String tableName, boolean withRegistry) {
    return new FieldMetadata((Hashtable<String, String>)settings.getObject("tableattributes"));
  }

  /** NUMERIC for numeric and boolean SQL types, else the given kind. */
  public static int aggregate(int sqlType, int kind) {
    switch (sqlType) {
      case Types.BIT:
      case Types.BOOLEAN:
      case Types.TINYINT:
      case Types.SMALLINT:
      case Types.INTEGER:
      case Types.BIGINT:
      case Types.REAL:
      case Types.FLOAT:
      case Types.DOUBLE:
      case Types.NUMERIC:
      case Types.DECIMAL:
        return ValueKind.NUMERIC;
      default:
        return kind;
    }
  }

  /** PLAIN for "aggregate" (a JSON value given as text), else by the script type name. */
  public static int aggregate(String typeName, int kind) {
    if (BooleanUtils.same(typeName, "aggregate"))
      return ValueKind.PLAIN;
    return aggregate(DataTypes.fromName(typeName), kind);
  }
}
