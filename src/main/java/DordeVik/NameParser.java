package DordeVik;

/**
 * Splits a table name of up to three parts.
 */
public class NameParser {

  /** Returns {catalog, schema, table}, aligned to the right; missing parts are null. */
  public static String[] split(Node node) throws Exception {
    return NodeBuilder.parseQualifiedName(node, null);
  }
}
