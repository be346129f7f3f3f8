package DordeVik;

import java.util.Hashtable;

/**
 * A table or view as reported by a data access. The attributes are the extra ("other:...")
 * settings of the table's script; "other:ishidden" marks a table that listings leave out.
 */
public class TableEntry implements TableRef {
  private String catalog;

  private String schema;

  private String name;

  private String type;

  private String description;

  private String owner;

  private boolean readOnly;

  private Hashtable<String, String> attributes;

  public TableEntry(String catalog, String schema, String name, String type, String description, String owner, boolean readOnly, Hashtable<String, String> attributes) {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
    this.type = type;
    this.description = description;
    this.owner = owner;
    this.readOnly = readOnly;
    this.attributes = attributes;
  }

  /** A table of the given name with no catalog, schema or type yet, as a table registry defines it. */
  public TableEntry(String name) {
    this(null, null, name, null, null, null, false, new Hashtable<String, String>());
  }

  /** The tables of a catalog, no table named yet. */
  public static TableEntry forCatalog(String catalog) {
    return new TableEntry(catalog, null, null, null, null, null, false, new Hashtable<String, String>());
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setAttribute(String name, String value) {
    this.attributes.put(name, value);
  }

  /** The extra ("other:...") settings of the table; null when it has none. */
  public Hashtable<String, String> getAttributes() {
    return attributes;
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

  /** "TABLE", "VIEW" or another table type. */
  public String getType() {
    return type;
  }

  public String getDescription() {
    return description;
  }

  public String getOwner() {
    return owner;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  boolean isHidden() {
    return attributes != null && "true".equalsIgnoreCase(attributes.get("other:ishidden"));
  }

  /**
   * A copy with the given values; the attributes are shared with the source.
   */
  public static TableEntry copyWith(TableEntry source, String catalog, String schema, String name, String type, String description, String owner, boolean readOnly) {
    return new TableEntry(catalog, schema, name, type, description, owner, readOnly, source.attributes);
  }
}
