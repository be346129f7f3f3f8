package DordeVik;

/**
 * A client's connection to the remoting daemon: the user it signed in as and the databases it
 * reaches. Connection is the name of the engine connection; the remoting files use this one.
 */
public class RemotingConnection {
  private final String user;
  private final DatabaseSource databases;

  public RemotingConnection(String user, DatabaseSource databases) {
    this.user = user;
    this.databases = databases;
  }

  public String getUser() {
    return this.user;
  }

  public DatabaseSource getDatabases() {
    return this.databases;
  }

  public void close() throws Exception {
    this.databases.close();
  }
}
