package DordeVik;

import java.util.Hashtable;

/**
 * The table entry type of the <code>Session2</code> methods that <code>DelegatingSession</code>
 * forwards; it is a <code>TableEntry</code>.
 */
public class TableDescriptor extends TableEntry {

  public TableDescriptor(String catalog, String schema, String name, String type, String description, String owner, boolean readOnly, Hashtable<String, String> attributes) {
    super(catalog, schema, name, type, description, owner, readOnly, attributes);
  }
}
