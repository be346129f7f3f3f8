package DordeVik;

/**
 * A list of schemas, sorted by catalog and schema name.
 */
public class SchemaList extends MetadataList<SchemaInfo> {

  public SchemaList() {
    super(new SchemaInfo[0]);
  }

  public SchemaList(SchemaInfo[] schemas) {
    this();
    addAll(schemas);
  }

  /**
   * The position of the schema with these names (ignoring case), or -1.
   */
  public int indexOf(String catalog, String schema) {
    for (int i = 0; i < size(); i++) {
      SchemaInfo schemaInfo = get(i);
      if (sameName(catalog, schemaInfo.getCatalog()) && sameName(schema, schemaInfo.getSchema()))
        return i; 
    } 
    return -1;
  }

  @Override
  public int compare(SchemaInfo obj1, SchemaInfo obj2) {
    int comp = compareNames(obj1.getCatalog(), obj2.getCatalog());
    return (comp != 0) ? comp : compareNames(obj1.getSchema(), obj2.getSchema());
  }

  /**
   * "CatalogName" gives the catalog; any other field the schema.
   */
  @Override
  protected String getFieldValue(SchemaInfo o, String fieldName) {
    return "CatalogName".equalsIgnoreCase(fieldName) ? o.getCatalog() : o.getSchema();
  }
}
