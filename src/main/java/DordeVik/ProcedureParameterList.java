package DordeVik;

/**
 * A list of procedure parameters, sorted by catalog, schema, procedure and position.
 */
public class ProcedureParameterList extends MetadataList<ProcedureParameter> {

  public ProcedureParameterList() {
    super(new ProcedureParameter[0]);
  }

  public ProcedureParameterList(ProcedureParameter[] parameters) {
    this();
    addAll(parameters);
  }

  @Override
  public int compare(ProcedureParameter obj1, ProcedureParameter obj2) {
    int comp = compareNames(obj1.getCatalogName(), obj2.getCatalogName());
    if (comp == 0)
      comp = compareNames(obj1.getSchemaName(), obj2.getSchemaName()); 
    if (comp == 0)
      comp = compareNames(obj1.getProcedureName(), obj2.getProcedureName()); 
    return (comp != 0) ? comp : Integer.compare(obj1.getOrdinal(), obj2.getOrdinal());
  }

  /**
   * "CatalogName", "SchemaName", "ParameterName" and "Direction" (as a number) give those values;
   * any other field the procedure name.
   */
  @Override
  protected String getFieldValue(ProcedureParameter o, String fieldName) {
    if ("CatalogName".equalsIgnoreCase(fieldName))
      return o.getCatalogName(); 
    if ("SchemaName".equalsIgnoreCase(fieldName))
      return o.getSchemaName(); 
    if ("ParameterName".equalsIgnoreCase(fieldName))
      return o.getParameterName(); 
    if ("Direction".equalsIgnoreCase(fieldName))
      return String.valueOf(o.getDirection()); 
    return o.getProcedureName();
  }
}
