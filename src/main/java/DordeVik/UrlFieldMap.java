package DordeVik;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The columns that an insert into a table must give. A key field may be given through one of its
 * aliases instead (keyed by the lower-case field name).
 */
public class UrlFieldMap {
  public Hashtable<String, ArrayList<String>> aliases = new Hashtable<String, ArrayList<String>>();

  private final ArrayList<String> keyFields = new ArrayList<String>();
  private final ArrayList<String> marked = new ArrayList<String>();

  public void addKeyField(String name) {
    this.keyFields.add(name);
  }

  /** Notes that the column is given. */
  public void markField(String name) {
    this.marked.add(name.toLowerCase());
  }

  /** Fails for the first key field that is given neither itself nor through an alias. */
  public void validate() throws EngineException {
    for (String field : this.keyFields) {
      if (this.marked.contains(field.toLowerCase()))
        continue;
      boolean aliased = false;
      for (String alias : this.aliases.getOrDefault(field.toLowerCase(), new ArrayList<String>()))
        aliased |= this.marked.contains(alias.toLowerCase());
      if (!aliased)
        throw ErrorFactory.create("", "Column {0} is required.", new Object[] { field });
    }
  }
}
