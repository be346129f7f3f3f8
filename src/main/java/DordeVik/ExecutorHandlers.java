package DordeVik;

/**
 * A handler of an executor: the connection and the handler's number.
 */
public class ExecutorHandlers {
  private CoreJiraConnection connection;

  private int number;

  private ExecutorHandlers(CoreJiraConnection connection, int number) {
    this.connection = connection;
    this.number = number;
  }

  public static ExecutorHandlers create(CoreJiraConnection connection, int number) {
    return new ExecutorHandlers(connection, number);
  }
}
