package DordeVik;

/**
 * The row counts of operations and the trace lines of their runs.
 */
public class OperationStats {

  /** The rows the operation affected; 0 when it only reads. */
  public static long countRows(Operation operation) {
    return Math.max(operation.getAffectedRows(), 0);
  }

  /** Logs a statement's run: its SQL, timeout, rows and the milliseconds since it started. */
  public static void logExecution(ProviderConnection connection, ProviderFactory command, int timeout, long rows, long started) {
    connection.log(ErrorFactory.format("Executed: {0} (timeout {1} s): {2} rows in {3} ms.", command.getSql(), timeout, rows, System.currentTimeMillis() - started), 3, "EXEC", "Trace ");
  }
}
