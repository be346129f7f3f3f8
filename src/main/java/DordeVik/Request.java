package DordeVik;

/**
 * A request of a remoting client: the SQL to run and the database to run it on. It needs the
 * privilege that its first word names: SELECT needs Select_priv, INSERT Insert_priv, DROP
 * Drop_priv; a word that names none needs Unknown_priv.
 */
public class Request {
  private final String database;
  private final String sql;

  public Request(String database, String sql) {
    this.database = database;
    this.sql = sql;
  }

  public String getDatabase() {
    return this.database;
  }

  public String getSql() {
    return this.sql;
  }

  public Privilege getPrivilege() {
    String verb = this.sql.trim().split("\\s+", 2)[0] + "_priv";
    for (Privilege privilege : Privilege.values()) {
      if (privilege.name().equalsIgnoreCase(verb))
        return privilege;
    }
    return Privilege.Unknown_priv;
  }
}
