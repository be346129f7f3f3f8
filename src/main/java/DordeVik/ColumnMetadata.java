package DordeVik;

import java.util.Hashtable;

/**
 * The metadata of a computed column (a function result, an aggregate, a cache column), built with
 * its base table and column names and its precision before its size.
 */
public class ColumnMetadata extends Expression {
  public ColumnMetadata(int ordinal, String catalogName, String schemaName, String tableName, String baseTableName, String columnName, String baseColumnName, int dataType, int reserved, int precision, int columnSize, int scale, boolean key, boolean unique, boolean autoIncrement, boolean searchable, boolean readOnly, boolean nullable, boolean hidden, String description, String reference, Hashtable<String, String> attributes) {
    super(Expression.copyWith(new Expression(ordinal, catalogName, schemaName, tableName, columnName, dataType, reserved, columnSize, precision, scale, key, unique, autoIncrement, searchable, readOnly, nullable, hidden, description, reference, attributes), ordinal, catalogName, schemaName, tableName, baseTableName, columnName, baseColumnName, dataType, columnSize, precision, scale, nullable, autoIncrement, false, searchable, readOnly, hidden, key, unique, description, reference));
  }
}
