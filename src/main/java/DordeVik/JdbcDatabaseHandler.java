package DordeVik;

import java.sql.Types;

/**
 * The database handler of the JDBC remoting daemon: it runs a client's request on the database
 * that the request names, through the driver, when the client's user holds the privilege that the
 * request needs. The database "mysql" holds the privilege table, db: a SELECT on it reads the
 * rows of DatabaseSourcePrivileges.
 */
class JdbcDatabaseHandler extends AbstractDatabaseHandler {
  static final String PRIVILEGE_DATABASE = "mysql";

  static final ColumnMetadata[] PRIVILEGE_COLUMNS = columns("User", "Db", "Select_priv", "Insert_priv", "Update_priv", "Delete_priv", "Create_priv", "Drop_priv", "Grant_priv", "Show_db_priv", "Show_view_priv", "Alter_priv", "Lock_tables_priv");

  JdbcDatabaseHandler(RemotingConnection connection, Config config) {
    super(connection, config);
  }

  private static ColumnMetadata[] columns(String... names) {
    ColumnMetadata[] columns = new ColumnMetadata[names.length];
    for (int i = 0; i < names.length; i++)
      columns[i] = new ColumnMetadata(i, "", PRIVILEGE_DATABASE, "db", "db", names[i], names[i], Types.VARCHAR, 0, 0, 64, 0, false, false, false, true, true, false, false, null, null, null);
    return columns;
  }

  @Override
  public Response handle(Request request) throws Exception {
    if (PRIVILEGE_DATABASE.equalsIgnoreCase(request.getDatabase())) {
      JoinContext select = (JoinContext)ProviderFactory.parse(request.getSql()).getStatement();
      Operation rows = new DatabaseSourcePrivileges(select, this.connection.getDatabases(), PRIVILEGE_COLUMNS).execute();
      return Response.of(new JiraResultSet(null, rows, rows.getColumns()));
    }
    requireDatabase(request.getDatabase());
    this.connectionHelper.requirePrivilege(request.getDatabase(), request.getPrivilege());
    return getTable(request.getDatabase()).execute(request.getSql());
  }
}
