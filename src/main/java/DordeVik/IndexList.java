package DordeVik;

/**
 * A list of index columns, sorted by catalog, schema, table, index name and position.
 */
public class IndexList extends MetadataList<IndexInfo> {

  public IndexList() {
    super(new IndexInfo[0]);
  }

  public IndexList(IndexInfo[] indexes) {
    this();
    addAll(indexes);
  }

  /**
   * The position of the first column of the named index (ignoring case), or -1.
   */
  public int indexOf(String catalog, String schema, String tableName, String indexName) {
    for (int i = 0; i < size(); i++) {
      IndexInfo index = get(i);
      if (sameName(catalog, index.getCatalog()) && sameName(schema, index.getSchema()) && sameName(tableName, index.getTableName()) && sameName(indexName, index.getIndexName()))
        return i; 
    } 
    return -1;
  }

  @Override
  public int compare(IndexInfo obj1, IndexInfo obj2) {
    int comp = compareNames(obj1.getCatalog(), obj2.getCatalog());
    if (comp == 0)
      comp = compareNames(obj1.getSchema(), obj2.getSchema()); 
    if (comp == 0)
      comp = compareNames(obj1.getTableName(), obj2.getTableName()); 
    if (comp == 0)
      comp = compareNames(obj1.getIndexName(), obj2.getIndexName()); 
    return (comp != 0) ? comp : Integer.compare(obj1.getOrdinal(), obj2.getOrdinal());
  }

  /**
   * "CatalogName", "SchemaName", "IndexName" and "ColumnName" give those values; any other field
   * the table name.
   */
  @Override
  protected String getFieldValue(IndexInfo o, String fieldName) {
    if ("CatalogName".equalsIgnoreCase(fieldName))
      return o.getCatalog(); 
    if ("SchemaName".equalsIgnoreCase(fieldName))
      return o.getSchema(); 
    if ("IndexName".equalsIgnoreCase(fieldName))
      return o.getIndexName(); 
    if ("ColumnName".equalsIgnoreCase(fieldName))
      return o.getColumnName(); 
    return o.getTableName();
  }
}
