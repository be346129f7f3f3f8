package DordeVik;

import java.io.File;

/**
 * A file path, of which getName gives the file name.
 */
public class FilePath extends File {
  public FilePath(String path) {
    super(path);
  }
}
