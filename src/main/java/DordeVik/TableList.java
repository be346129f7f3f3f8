package DordeVik;

import java.util.List;

/**
 * A list of tables and views, sorted by type, catalog, schema and name.
 */
public class TableList extends MetadataList<TableEntry> {

  public TableList() {
    super(new TableEntry[0]);
  }

  public TableList(TableEntry[] tables) {
    this();
    addAll(tables);
  }

  public List<TableEntry> entries() {
    return items;
  }

  public void set(int index, TableEntry entry) {
    items.set(index, entry);
  }

  /**
   * The position of the table with these names (ignoring case), or -1.
   */
  public int indexOf(String catalog, String schema, String name) {
    for (int i = 0; i < size(); i++) {
      TableEntry entry = get(i);
      if (sameName(catalog, entry.getCatalog()) && sameName(schema, entry.getSchema()) && sameName(name, entry.getName()))
        return i; 
    } 
    return -1;
  }

  @Override
  public int compare(TableEntry obj1, TableEntry obj2) {
    int comp = compareNames(obj1.getType(), obj2.getType());
    if (comp == 0)
      comp = compareNames(obj1.getCatalog(), obj2.getCatalog()); 
    if (comp == 0)
      comp = compareNames(obj1.getSchema(), obj2.getSchema()); 
    return (comp != 0) ? comp : compareNames(obj1.getName(), obj2.getName());
  }

  /**
   * "CatalogName", "SchemaName" and "TableType" give those values; any other field the table name.
   */
  @Override
  protected String getFieldValue(TableEntry o, String fieldName) {
    if ("CatalogName".equalsIgnoreCase(fieldName))
      return o.getCatalog(); 
    if ("SchemaName".equalsIgnoreCase(fieldName))
      return o.getSchema(); 
    if ("TableType".equalsIgnoreCase(fieldName))
      return o.getType(); 
    return o.getName();
  }

  @Override
  protected boolean isHidden(TableEntry o) {
    return o.isHidden();
  }
}
