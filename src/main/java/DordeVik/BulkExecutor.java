package DordeVik;

/**
 * The executor for the statements the provider runs as a bulk operation (BULK_INSERT, BULK_UPDATE,
 * BULK_DELETE, BULK_UPSERT).
 */
public class BulkExecutor extends RowExecutor {

  public BulkExecutor(CoreJiraConnection connection) {
    super(connection);
  }
}
