package DordeVik;

/**
 * A list of stored procedures, sorted by catalog, schema and name.
 */
public class ProcedureList extends MetadataList<ProcedureInfo> {

  public ProcedureList() {
    super(new ProcedureInfo[0]);
  }

  public ProcedureList(ProcedureInfo[] procedures) {
    this();
    addAll(procedures);
  }

  @Override
  public int compare(ProcedureInfo obj1, ProcedureInfo obj2) {
    int comp = compareNames(obj1.getCatalog(), obj2.getCatalog());
    if (comp == 0)
      comp = compareNames(obj1.getSchema(), obj2.getSchema()); 
    return (comp != 0) ? comp : compareNames(obj1.getName(), obj2.getName());
  }

  /**
   * "CatalogName" and "SchemaName" give those values; any other field the procedure name.
   */
  @Override
  protected String getFieldValue(ProcedureInfo o, String fieldName) {
    if ("CatalogName".equalsIgnoreCase(fieldName))
      return o.getCatalog(); 
    if ("SchemaName".equalsIgnoreCase(fieldName))
      return o.getSchema(); 
    return o.getName();
  }

  @Override
  protected boolean isHidden(ProcedureInfo o) {
    return o.isHidden();
  }
}
