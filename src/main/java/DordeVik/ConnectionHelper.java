package DordeVik;

/**
 * Checks what the user of a remoting connection may do on its databases.
 */
public class ConnectionHelper {
  private final RemotingConnection connection;

  public ConnectionHelper(RemotingConnection connection) {
    this.connection = connection;
  }

  /** Throws when the database does not grant the connection's user the privilege. */
  public void requirePrivilege(String name, Privilege privilege) throws CacheException {
    Database database = this.connection.getDatabases().find(name);
    if (database == null || !database.hasPrivilege(this.connection.getUser(), privilege))
      throw new CacheException("AccessDenied", Messages.format("Access denied for user '{0}' to database '{1}'.", new Object[] { this.connection.getUser(), name }));
  }
}
