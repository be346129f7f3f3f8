package DordeVik;

/**
 * A data access layer that adds the catalogs and schemas of the user defined views to those of
 * its delegate. Without a delegate it reports the views' own catalogs and schemas only. Views
 * that name no catalog or schema are in the connection's current ones.
 */
public class UserDefinedViewsDataAccess extends DelegatingDataAccess {
  private ViewDefinitions definitions;

  public UserDefinedViewsDataAccess(CoreJiraConnection connection, Session2 delegate) {
    super(connection, delegate);
  }

  public void setDefinitions(ViewDefinitions definitions) {
    this.definitions = definitions;
  }

  public boolean hasDefinitions() {
    return this.definitions != null && this.definitions.size() > 0;
  }

  /** The delegate's catalogs, then the views' catalogs not among them. */
  @Override
  public CatalogInfo[] getCatalogs() throws Exception {
    CatalogList list = new CatalogList((this.delegate == null) ? new CatalogInfo[0] : this.delegate.getCatalogs());
    for (int i = 0; hasDefinitions() && i < this.definitions.size(); i++) {
      String catalog = catalogOf(this.definitions.get(i));
      if (list.indexOf(catalog) == -1)
        list.add(new CatalogInfo(catalog, null)); 
    } 
    return list.toArray();
  }

  /** The delegate's schemas of the catalog, then the views' schemas of it not among them. */
  @Override
  public SchemaInfo[] getSchemas(String catalog) throws Exception {
    SchemaList list = new SchemaList((this.delegate == null) ? new SchemaInfo[0] : this.delegate.getSchemas(catalog));
    addSchemas(list, catalog);
    return list.toArray();
  }

  /** The schemas of every view. */
  public SchemaInfo[] getSchemas() throws Exception {
    SchemaList list = new SchemaList();
    addSchemas(list, null);
    return list.toArray();
  }

  /** Adds the views' schemas of the catalog (of every catalog when null) that the list lacks. */
  private void addSchemas(SchemaList list, String catalog) {
    for (int i = 0; hasDefinitions() && i < this.definitions.size(); i++) {
      String[] view = this.definitions.get(i);
      String viewCatalog = catalogOf(view);
      String viewSchema = BooleanUtils.isNullOrEmpty(view[1]) ? this.connection.getSchema() : view[1];
      if ((catalog == null || BooleanUtils.equalsIgnoreCase(catalog, viewCatalog)) && list.indexOf(viewCatalog, viewSchema) == -1)
        list.add(new SchemaInfo(viewCatalog, viewSchema, null)); 
    } 
  }

  private String catalogOf(String[] view) {
    return BooleanUtils.isNullOrEmpty(view[0]) ? this.connection.getCatalog() : view[0];
  }
}
