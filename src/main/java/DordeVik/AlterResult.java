package DordeVik;

/**
 * What altering a column of a cache table ran: its SQL, or null when nothing was to change.
 */
public class AlterResult {
  private final String sql;

  public AlterResult(String sql) {
    this.sql = sql;
  }

  public String getSql() {
    return this.sql;
  }
}
