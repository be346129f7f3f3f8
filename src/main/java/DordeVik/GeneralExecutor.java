package DordeVik;

/**
 * The executor of the "General" batch operation mode, and the base of the others: it holds the
 * connection.
 */
public class GeneralExecutor implements OperationExecutor {
  protected CoreJiraConnection connection;

  public GeneralExecutor(CoreJiraConnection connection) {
    this.connection = connection;
  }
}
