package DordeVik;

/**
 * A foreign key column: a column of one table that references a column of another. The table
 * and column names are those of the referenced (primary key) side.
 */
public class KeyInfo {
  private String catalog;

  private String schema;

  private String tableName;

  private String columnName;

  private String foreignCatalog;

  private String foreignSchema;

  private String foreignTableName;

  private String foreignColumnName;

  public KeyInfo(String catalog, String schema, String tableName, String columnName, String foreignCatalog, String foreignSchema, String foreignTableName, String foreignColumnName) {
    this.catalog = catalog;
    this.schema = schema;
    this.tableName = tableName;
    this.columnName = columnName;
    this.foreignCatalog = foreignCatalog;
    this.foreignSchema = foreignSchema;
    this.foreignTableName = foreignTableName;
    this.foreignColumnName = foreignColumnName;
  }

  public String getTableName() {
    return tableName;
  }

  public String getColumnName() {
    return columnName;
  }
}
