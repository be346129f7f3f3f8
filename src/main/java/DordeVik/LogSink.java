package DordeVik;

/**
 * Receives the lines a connection logs, in the process instead of (or besides) a log file.
 */
public interface LogSink {
  void write(int level, String line);
}
