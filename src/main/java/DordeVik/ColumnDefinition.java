package DordeVik;

import java.util.Hashtable;

/**
 * A column that a field handler defines for a table, such as a custom field of Issues: its name,
 * script type name ("string", "integer", "decimal", "date", "datetime"), its flags and its
 * script settings ("other:relativexpath", ...).
 */
public class ColumnDefinition {
  public String name;
  public String type = "string";
  public boolean hidden;
  public boolean filterable;
  public boolean disabled;

  private final Hashtable<String, Object> properties = new Hashtable<String, Object>();

  public ColumnDefinition(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** Sets a script setting; a null value removes it. */
  public void setProperty(String name, Object value) {
    if (value == null)
      this.properties.remove(name);
    else
      this.properties.put(name, value);
  }

  public Hashtable<String, Object> getProperties() {
    return this.properties;
  }
}
