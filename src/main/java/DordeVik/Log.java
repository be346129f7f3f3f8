package DordeVik;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The library's log: a line is written to the "DordeVik" logger at the priority given as a
 * java.util.logging level value.
 */
public class Log {
  private static final Logger LOGGER = Logger.getLogger("DordeVik");

  /** Writes the message of the request at the priority, and returns the line written. */
  public static String write(int priority, String message, String requestId) {
    String line = "[" + requestId + "] " + message;
    LOGGER.log(Level.parse(String.valueOf(priority)), line);
    return line;
  }
}
