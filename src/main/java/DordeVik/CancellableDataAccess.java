package DordeVik;

/**
 * A data access layer that can cancel the call in progress. The connection cancels through the
 * first such layer of the delegate chain.
 */
public interface CancellableDataAccess {

  void cancel() throws Exception;
}
