package DordeVik;

import java.util.Hashtable;

/**
 * A stored procedure as reported by a data access. The attributes are the extra ("other:...")
 * settings of the procedure's script; "other:ishidden" marks a procedure that listings leave out.
 */
public class ProcedureInfo {
  private String catalog;

  private String schema;

  private String name;

  private String description;

  private int procedureType;

  private String remarks;

  private Hashtable<String, String> attributes;

  public ProcedureInfo(String catalog, String schema, String name, String description, int procedureType, String remarks, Hashtable<String, String> attributes) {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
    this.description = description;
    this.procedureType = procedureType;
    this.remarks = remarks;
    this.attributes = attributes;
  }

  public String getCatalog() {
    return catalog;
  }

  public String getSchema() {
    return schema;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public int getProcedureType() {
    return procedureType;
  }

  public String getRemarks() {
    return remarks;
  }

  boolean isHidden() {
    return attributes != null && "true".equalsIgnoreCase(attributes.get("other:ishidden"));
  }

  /**
   * A copy with the given values; the attributes are shared with the source.
   */
  public static ProcedureInfo copyWith(ProcedureInfo source, String catalog, String schema, String name, String description, int procedureType, String remarks) {
    return new ProcedureInfo(catalog, schema, name, description, procedureType, remarks, source.attributes);
  }
}
