package DordeVik;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Opens connections to the cache database through its JDBC driver, each a DriverMetaData, and
 * closes them all with the connector. The driver is a class name; the "connectionstring" setting
 * is the JDBC URL.
 */
public class CacheConnector {
  private CoreJiraConnection owner;

  private Vector<CacheConnection> connections = new Vector<CacheConnection>();

  public CacheConnector(CoreJiraConnection owner) {
    this.owner = owner;
  }

  public CacheConnection connect(String driver, Hashtable<Object, Object> settings) throws Exception {
    return open(driver, settings, true);
  }

  /** A connection whose changes are committed or rolled back by its user. */
  public CacheConnection connectForUpdate(String driver, Hashtable<Object, Object> settings) throws Exception {
    return open(driver, settings, false);
  }

  /** Closes every connection opened here; a failure is logged and the others are still closed. */
  public void close() {
    for (CacheConnection connection : this.connections) {
      try {
        connection.close();
      } catch (Exception exception) {
        this.owner.logMessage(BooleanUtils.getErrorMessage(exception), 1, "INFO", "Connec");
      } 
    } 
    this.connections.clear();
  }

  private CacheConnection open(String driver, Hashtable<Object, Object> settings, boolean autoCommit) throws Exception {
    Class.forName(driver);
    JdbcProvider cacheConnection = new DriverMetaData(this.owner);
    cacheConnection.properties = settings;
    cacheConnection.open();
    cacheConnection.setAutoCommit(autoCommit);
    this.connections.add(cacheConnection);
    return cacheConnection;
  }
}
