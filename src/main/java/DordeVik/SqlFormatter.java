package DordeVik;

/**
 * The SQL text of a node of a statement, as NodeBuilder writes it.
 */
class SqlFormatter {

  static String format(ExpressionArg node) {
    try {
      return NodeBuilder.write(node);
    } catch (CacheException e) {
      throw new IllegalStateException(e);
    }
  }
}
