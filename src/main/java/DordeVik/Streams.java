package DordeVik;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
class Streams {
  /**
   * Closes the stream, if any, and drops a failure to close it.
   */
  static void closeQuietly(Closeable stream) {
    try {
      if (stream != null)
        stream.close();
    } catch (IOException ex) {
      // nothing more to do
    }
  }
}
