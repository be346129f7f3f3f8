package DordeVik;

/**
 * Writes log lines. A line is written only when its level is at or below the writer's verbosity.
 * Patterns hold {0}, {1}, ... for the arguments. The id is the query a line belongs to, "" for
 * connection-level lines.
 */
public interface LogWriter {
  void log(int level, String id, String pattern, String[] args);

  /**
   * The category (such as "INFO" or "META") and module (such as "Connec") let LogModules select
   * lines.
   */
  void log(int level, String id, String pattern, String[] args, String category, String module);

  void log(int level, String id, Exception exception);

  /** A message after its prefix, such as "[ |Q-Id]\t[SQL |Cache ] ". */
  default void log(int level, String prefix, String message, String category, String module) {
    log(level, "", "{0}{1}", new String[] { prefix, message }, category, module);
  }
}
