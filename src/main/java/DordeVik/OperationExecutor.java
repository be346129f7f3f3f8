package DordeVik;

/**
 * Runs an INSERT, UPDATE, DELETE or UPSERT statement against the source.
 */
public interface OperationExecutor {
}
