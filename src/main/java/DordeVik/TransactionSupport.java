package DordeVik;

/**
 * The transaction support of a connection: it is active when the connection runs transactions as
 * batches (TransactionAsBatch).
 */
public class TransactionSupport {
  private CoreJiraConnection connection;

  public TransactionSupport(CoreJiraConnection connection) {
    this.connection = connection;
  }

  public boolean isActive() {
    return this.connection.getBooleanProperty("TransactionAsBatch", false);
  }
}
