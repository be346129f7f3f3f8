/*
 * Base for protocol handlers that work over a remoting connection. Subclasses implement handle,
 * and they look up a database by name in the connection's database list through one of two
 * helpers. getTable returns the database's table handle, while requireDatabase only checks that
 * the database exists. Both helpers throw a CacheException naming the database when the lookup
 * returns null.
 */
package DordeVik;

abstract class AbstractDatabaseHandler implements ProtocolHandler {
    protected final Config config;
    protected RemotingConnection connection;
    protected final ConnectionHelper connectionHelper;
    /**
     * Static, so every handler of every subclass shares this single Registry instance.
     */
    protected static final Registry registry = new Registry();

    protected AbstractDatabaseHandler(RemotingConnection connection, Config config) {
        this.connection = connection;
        this.config = config;
        // The helper is bound to the connection passed here, and assigning the connection field
        // later does not rebuild it.
        this.connectionHelper = new ConnectionHelper(this.connection);
    }

    protected TableHandle getTable(String name) throws Exception {

        Database database = this.connection.getDatabases().find(name);

        if (database != null) {
            return database.getTableHandle();
        } else {
            throw new CacheException("Connection", Messages.format("Unknown database '{0}'.", new Object[]{name}));
        }
    }

    protected void requireDatabase(String name) throws Exception {

        Database database = this.connection.getDatabases().find(name);

        if (database != null) {
            return;
        } else {
            throw new CacheException("Connection", Messages.format("Unknown database '{0}'.", new Object[]{name}));
        }
    }

    @Override
    public abstract Response handle(Request request) throws Exception;
}
