package DordeVik;

/**
 * The query evaluator of a connection.
 */
public class DefaultQueryEvaluator implements QueryEvaluator {
  protected CoreJiraConnection connection;

  public DefaultQueryEvaluator() {
  }

  @Override
  public void init(CoreJiraConnection connection) throws Exception {
    this.connection = connection;
  }
}
