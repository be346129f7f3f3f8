package DordeVik;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A response reader that writes the body of the response to a file and gives no rows.
 */
public class FileTarget implements ResponseReader {
  private final String path;

  /**
   * @param settings the settings of the operation the file is written for
   */
  public FileTarget(Settings settings, String path) {
    this.path = path;
  }

  public Row[] read(byte[] body) throws CacheException {
    try (FileOutputStream out = new FileOutputStream(this.path)) {
      out.write(body);
    } catch (IOException e) {
      throw new CacheException("IOException", "Could not write the file [" + this.path + "]: " + AsnException.messageOf(e), e);
    }
    return new Row[0];
  }
}
