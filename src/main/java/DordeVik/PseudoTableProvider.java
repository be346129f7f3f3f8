package DordeVik;

/**
 * An extension that defines pseudo tables: tables the source does not list, which are known by
 * their exact name. The connection creates it from the PseudoTableProvider setting.
 */
public interface PseudoTableProvider {

  void init(CoreJiraConnection connection) throws Exception;

  /** The entry of the pseudo table of this name, or null when it is not a pseudo table. */
  TableEntry[] getTables(String catalog, String schema, String table) throws Exception;

  /** The columns of the pseudo table of this name, or null when it is not a pseudo table. */
  Expression[] getColumns(String catalog, String schema, String table) throws Exception;
}
