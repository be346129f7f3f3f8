package DordeVik;

/**
 * Makes the statement that runs a command on a connection: a CacheStatement for CACHE, a
 * LoadMemoryStatement for LOAD MEMORY, a Statement for any other command.
 */
public class StatementFactory {

  /** Parses the SQL, which holds one statement, and makes the statement that runs it. */
  public BaseStatement create(ProviderConnection connection, int mode, String sql) throws Exception {
    return create(connection, mode, ProviderFactory.parse(sql));
  }

  public BaseStatement create(ProviderConnection connection, int mode, ProviderFactory command) {
    Query query = command.getQuery();
    BaseStatement statement;
    if (query == null)
      statement = new Statement(connection.getProvider(), command, null);
    else if (query.isLoadMemory())
      statement = new LoadMemoryStatement();
    else
      statement = new CacheStatement();
    statement.setConnection(connection);
    statement.setCommand(command);
    statement.setExecutionMode(mode);
    return statement;
  }
}
