package DordeVik;

/**
 * Evaluates queries for a connection; made by class name or as the default, then initialised with
 * the connection.
 */
public interface QueryEvaluator {

  void init(CoreJiraConnection connection) throws Exception;
}
