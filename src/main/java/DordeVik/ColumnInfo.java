package DordeVik;

/**
 * A column of a script result as a column metadata list holds it: where it comes from, its type
 * as a code and as names, and whether it is nullable or a key. The label it is made with is not
 * kept: a column is labelled by its name.
 */
public class ColumnInfo {
  private final String catalogName;
  private final String schemaName;
  private final String tableName;
  private final String columnName;
  private final boolean nullable;
  private final boolean key;
  private final int type;
  private final String dataType;
  private final int scale;
  private final String typeName;

  public ColumnInfo(String catalogName, String schemaName, String tableName, String label, String columnName, boolean nullable, boolean key, int type, String dataType, int scale, String typeName) {
    this.catalogName = catalogName;
    this.schemaName = schemaName;
    this.tableName = tableName;
    this.columnName = columnName;
    this.nullable = nullable;
    this.key = key;
    this.type = type;
    this.dataType = dataType;
    this.scale = scale;
    this.typeName = typeName;
  }

  public String getCatalogName() {
    return this.catalogName;
  }

  public String getSchemaName() {
    return this.schemaName;
  }

  public String getTableName() {
    return this.tableName;
  }

  public String getColumnName() {
    return this.columnName;
  }

  public boolean isNullable() {
    return this.nullable;
  }

  public boolean isKey() {
    return this.key;
  }

  /** The java.sql.Types code. */
  public int getType() {
    return this.type;
  }

  /** The script type name, such as "string". */
  public String getDataType() {
    return this.dataType;
  }

  public int getScale() {
    return this.scale;
  }

  public String getTypeName() {
    return this.typeName;
  }
}
