package DordeVik;

/**
 * The query processor of a connection.
 */
public class DefaultQueryProcessor implements QueryProcessor {
  protected CoreJiraConnection connection;

  public DefaultQueryProcessor(CoreJiraConnection connection) {
    this.connection = connection;
  }

  @Override
  public Operation execute(String sql, Object[] parameters, int maxRows) throws Exception {
    throw new CacheException("ExecuteException", "Queries are not available yet.");
  }
}
