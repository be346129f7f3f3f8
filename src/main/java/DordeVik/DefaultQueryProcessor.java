package DordeVik;

/**
 * The query processor of a connection.
 */
public class DefaultQueryProcessor implements QueryProcessor {
  protected CoreJiraConnection connection;

  public DefaultQueryProcessor(CoreJiraConnection connection) {
    this.connection = connection;
  }
}
