package DordeVik;

/**
 * The helpers of BooleanUtils, with those that take paths apart.
 */
public class PathUtils extends BooleanUtils {

  /** The file name of the path without its extension. */
  public static String getBaseName(String path) {
    String name = getFileName(path);
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  /** The extension of the path's file name, without the dot; empty when it has none. */
  public static String getExtension(String path) {
    String name = getFileName(path);
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }

  /**
   * Splits a path ('/' or '\' separated, leading and trailing separators dropped) at its last
   * separator into its folder and its name. A path of one part is the folder when folderFirst is
   * set, and the name otherwise.
   */
  public static void splitPath(String path, LineBuffer folder, LineBuffer name, boolean folderFirst) {
    String text = path == null ? "" : path.replace('\\', '/').replaceAll("^/+|/+$", "");
    int slash = text.lastIndexOf('/');
    if (slash < 0) {
      folder.set(folderFirst ? text : "");
      name.set(folderFirst ? "" : text);
    } else {
      folder.set(text.substring(0, slash));
      name.set(text.substring(slash + 1));
    }
  }
}
