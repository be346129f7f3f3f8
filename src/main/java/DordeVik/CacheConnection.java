package DordeVik;

import java.sql.Connection;
import java.util.Hashtable;

/**
 * A connection to the cache database, with the settings it was opened with. A connection opened
 * for update does not commit by itself, so its changes can be rolled back.
 */
public class CacheConnection {
  private Connection connection;

  private Hashtable<Object, Object> settings;

  public CacheConnection(Connection connection, Hashtable<Object, Object> settings) {
    this.connection = connection;
    this.settings = settings;
  }

  public void close() throws Exception {
    this.connection.close();
  }
}
