package DordeVik;

/**
 * The schema an expression is evaluated in; null where the evaluation has none. A schema lies in
 * a catalog, its parent, which is a schema context of its own.
 */
public interface Schema {
  String getName();

  /** The context this one lies in; null for a catalog. */
  Schema getParent();

  /** The schema that unqualified table names are looked up in. */
  String getDefaultSchema();

  /** A schema context of the name. */
  static Schema of(String name, Schema parent, String defaultSchema) {
    return new Schema() {
      public String getName() {
        return name;
      }

      public Schema getParent() {
        return parent;
      }

      public String getDefaultSchema() {
        return defaultSchema;
      }
    };
  }
}
