package DordeVik;

import java.util.Hashtable;

/**
 * The settings a table carries in its script and in the table registry, such as
 * "other:XPath"; get reads them without the "other:" prefix, ignoring case.
 */
public class FieldMetadata {
  private final Hashtable<String, String> attributes;

  public FieldMetadata(Hashtable<String, String> attributes) {
    this.attributes = attributes == null ? new Hashtable<String, String>() : attributes;
  }

  public String get(String name) {
    for (String key : this.attributes.keySet()) {
      if (key.equalsIgnoreCase(name) || key.equalsIgnoreCase("other:" + name))
        return this.attributes.get(key);
    }
    return null;
  }
}
