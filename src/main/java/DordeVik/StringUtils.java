package DordeVik;

import java.io.File;

/**
 * The helpers of BooleanUtils, with those of pages and scripts.
 */
public class StringUtils extends BooleanUtils {

  /** The text with the characters that HTML gives a meaning to written as entities. */
  public static String escapeHtml(String text) {
    if (text == null)
      return "";
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
  }

  /** Whether the request of the page asks for the option. */
  public static boolean hasOption(String option, PageContext context) {
    return context.request.options != null && contains(split(context.request.options.toLowerCase(), true, ','), option.toLowerCase());
  }

  /** The parts of a field name; null for an empty name. */
  public static FieldDescriptor parseField(String name) {
    if (isNullOrEmpty(name))
      return null;
    int colon = name.indexOf(':');
    return new FieldDescriptor(colon > 0 ? name.substring(0, colon) : null, name);
  }

  /** The path of a script, relative to the Location setting of the feed when it is relative. */
  public static String mapPath(FeedSink sink, String path) {
    String location = sink.getSettings().getString("Location", false);
    return isNullOrEmpty(location) || new File(path).isAbsolute() ? path : combinePath(location, path);
  }

  /** The path of the script file of a path, which may leave out ".rsb" or ".rsd"; empty when there is none. */
  public static String findScriptPath(String path) {
    for (String extension : new String[] { "", ".rsb", ".rsd" }) {
      if (new File(path + extension).isFile())
        return path + extension;
    }
    return "";
  }

  /** The text of a script that the feed's catalog holds under the name, or null. */
  public static String readDatabaseScript(FeedSink sink, String name) throws CacheException {
    return sink.getScriptCache().getText(name);
  }
}
