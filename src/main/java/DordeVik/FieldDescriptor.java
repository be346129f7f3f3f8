package DordeVik;

/**
 * A field name of an item read into its parts: the whole name ("rss:title") and its namespace
 * prefix ("rss", null when it has none).
 */
public class FieldDescriptor {
  public String namespace;
  public String name;

  public FieldDescriptor(String namespace, String name) {
    this.namespace = namespace;
    this.name = name;
  }
}
