package DordeVik;

/**
 * Serves the metadata of the system tables straight from the connection's primary data access,
 * past the logging, cache and view layers.
 */
public class SystemTableDataAccess extends DelegatingDataAccess {

  public SystemTableDataAccess(CoreJiraConnection connection) {
    super(connection, connection.getPrimaryDataAccess());
  }
}
