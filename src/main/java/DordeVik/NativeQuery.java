package DordeVik;

/**
 * The source {@code NATIVE 'sql'} of a CACHE statement: SQL passed to the data source as it is.
 */
public class NativeQuery extends TableInfo {
  private final String sql;

  public NativeQuery(String sql) {
    this.sql = sql;
  }

  public String getSql() {
    return this.sql;
  }
}
