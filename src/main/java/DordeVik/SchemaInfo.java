package DordeVik;

/**
 * A schema and the catalog it belongs to.
 */
public class SchemaInfo {
  private String catalog;

  private String schema;

  private String description;

  public SchemaInfo(String catalog, String schema, String description) {
    this.catalog = catalog;
    this.schema = schema;
    this.description = description;
  }

  public String getCatalog() {
    return catalog;
  }

  public String getSchema() {
    return schema;
  }

  /**
   * A copy with other catalog and schema names and the same description.
   */
  public static SchemaInfo copyWith(SchemaInfo source, String catalog, String schema) {
    return new SchemaInfo(catalog, schema, source.description);
  }
}
