package DordeVik;

import java.sql.SQLException;
import java.util.TreeMap;

/**
 * The databases that the remoting daemon serves to a client, by name; names are matched ignoring
 * case.
 */
public class DatabaseSource {
  private final TreeMap<String, Database> databases = new TreeMap<String, Database>(String.CASE_INSENSITIVE_ORDER);

  public void add(Database database) {
    this.databases.put(database.getName(), database);
  }

  public String[] getDatabaseNames() {
    return this.databases.keySet().toArray(new String[0]);
  }

  /** The database of the name, or null. */
  public Database getDatabase(String name) {
    return this.databases.get(name);
  }

  /** Another name for getDatabase. */
  public Database find(String name) {
    return getDatabase(name);
  }

  /** Closes the connections that the databases opened. */
  public void close() throws SQLException {
    for (Database database : this.databases.values())
      database.close();
  }
}
