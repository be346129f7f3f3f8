package DordeVik;

/**
 * Receives each part of a statement (the statement, its table, columns and condition) as the
 * statement's accept method walks them. Parts may be null.
 */
public interface NodeWalker {
  void visit(Object node) throws Exception;
}
