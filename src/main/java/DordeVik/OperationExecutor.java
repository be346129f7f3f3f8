package DordeVik;

/**
 * Runs an INSERT, UPDATE, DELETE or UPSERT statement against the source.
 */
public interface OperationExecutor {

  /** Runs the statement; the result counts the rows it changed, with the rows the source gave back for them. */
  Operation execute(SourceNode statement, ExecutionOptions options) throws Exception;
}
