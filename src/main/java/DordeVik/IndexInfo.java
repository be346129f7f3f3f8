package DordeVik;

/**
 * One column of an index, with the fields of the Sys_Indexes table.
 */
public class IndexInfo {
  private String catalog;

  private String schema;

  private String tableName;

  private String columnName;

  private String indexName;

  private boolean unique;

  private boolean primary;

  private int ordinal;

  private String sortOrder;

  private String type;

  public IndexInfo(String catalog, String schema, String tableName, String columnName, String indexName, boolean unique, boolean primary, int ordinal, String sortOrder, String type) {
    this.catalog = catalog;
    this.schema = schema;
    this.tableName = tableName;
    this.columnName = columnName;
    this.indexName = indexName;
    this.unique = unique;
    this.primary = primary;
    this.ordinal = ordinal;
    this.sortOrder = sortOrder;
    this.type = type;
  }

  public String getCatalog() {
    return catalog;
  }

  public String getSchema() {
    return schema;
  }

  public String getTableName() {
    return tableName;
  }

  public String getColumnName() {
    return columnName;
  }

  public String getIndexName() {
    return indexName;
  }

  public boolean isUnique() {
    return unique;
  }

  public boolean isPrimary() {
    return primary;
  }

  /** The position of the column in the index. */
  public int getOrdinal() {
    return ordinal;
  }

  public String getSortOrder() {
    return sortOrder;
  }

  public String getType() {
    return type;
  }

  public static IndexInfo copyWith(IndexInfo source, String catalog, String schema, String tableName, String columnName, String indexName, boolean unique, boolean primary, int ordinal, String sortOrder, String type) {
    return new IndexInfo(catalog, schema, tableName, columnName, indexName, unique, primary, ordinal, sortOrder, type);
  }
}
