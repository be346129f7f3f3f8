package DordeVik;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * A database that the remoting daemon serves to a client: a connection string of the driver,
 * opened with the client's properties (its user and API token) when a request first needs it,
 * and the access rules of the database's users.
 */
public class Database {
  private final String name;
  private final String url;
  private final Properties info;
  private final Vector<AccessRule> rules;
  private TableHandle tableHandle;

  public Database(String name, String url, Properties info, Vector<AccessRule> rules) {
    this.name = name;
    this.url = url;
    this.info = info;
    this.rules = rules;
  }

  public String getName() {
    return this.name;
  }

  /** The users that the database has a rule for. */
  public String[] getUserNames() {
    String[] names = new String[this.rules.size()];
    for (int i = 0; i < names.length; i++)
      names[i] = this.rules.get(i).getAvatar();
    return names;
  }

  /** Whether the rule of the user grants the privilege; a user without a rule has none. */
  public boolean hasPrivilege(String user, Privilege privilege) {
    for (AccessRule rule : this.rules) {
      if (rule.getAvatar().equals(user))
        return rule.getPermission(new RuleContext(privilege)) == Permission.YES;
    }
    return false;
  }

  /** The database's connection through the driver, opened on the first call. */
  public TableHandle getTableHandle() throws SQLException {
    if (this.tableHandle == null)
      this.tableHandle = new TableHandle(DriverManager.getConnection(this.url, this.info));
    return this.tableHandle;
  }

  public void close() throws SQLException {
    if (this.tableHandle != null)
      this.tableHandle.close();
    this.tableHandle = null;
  }
}
