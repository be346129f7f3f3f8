package DordeVik;

/**
 * A list of catalogs, sorted by name.
 */
public class CatalogList extends MetadataList<CatalogInfo> {

  public CatalogList(CatalogInfo[] catalogs) {
    super(new CatalogInfo[0]);
    addAll(catalogs);
  }

  /**
   * The position of the catalog with this name (ignoring case), or -1.
   */
  public int indexOf(String name) {
    for (int i = 0; i < size(); i++) {
      if (sameName(name, get(i).getName()))
        return i; 
    } 
    return -1;
  }

  @Override
  public int compare(CatalogInfo obj1, CatalogInfo obj2) {
    return compareNames(obj1.getName(), obj2.getName());
  }

  @Override
  protected String getFieldValue(CatalogInfo o, String fieldName) {
    return o.getName();
  }
}
