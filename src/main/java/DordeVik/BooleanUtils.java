package DordeVik;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The driver's static string, path, file and parse helpers. Other names for the same helpers
 * (OsUtil, PlatformUtil, SystemUtil, SystemInfo, CryptoUtils) extend this class.
 */
public class BooleanUtils {

  public static boolean isNullOrEmpty(String value) {
    return value == null || value.length() == 0;
  }

  public static boolean isEmpty(String value) {
    return isNullOrEmpty(value);
  }

  public static boolean isBlank(String value) {
    return value == null || value.trim().length() == 0;
  }

  /**
   * True when both are null or both are equal.
   */
  public static boolean areEqual(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  public static String nonNull(String value) {
    return value == null ? "" : value;
  }

  public static boolean contains(String text, String part, boolean ignoreCase) {
    if (text == null || part == null)
      return false;
    return ignoreCase ? contains(text, part) : text.contains(part);
  }

  public static boolean equalsIgnoreCase(String a, String b) {
    return a != null && a.equalsIgnoreCase(b);
  }

  /**
   * True when the name equals the given one, ignoring case.
   */
  public static boolean isNamed(String name, String value) {
    return equalsIgnoreCase(name, value);
  }

  public static String toUpperCase(String value) {
    return value == null ? null : value.toUpperCase(Locale.ROOT);
  }

  /**
   * The form in which keys are stored: lower case, independent of the default locale.
   */
  public static String toLowerKey(String value) {
    return value == null ? null : value.toLowerCase(Locale.ROOT);
  }

  public static boolean startsWith(String value, String prefix, boolean ignoreCase) {
    if (value == null || prefix == null || prefix.length() > value.length())
      return false;
    return value.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
  }

  public static boolean endsWith(String value, String suffix, boolean ignoreCase) {
    if (value == null || suffix == null || suffix.length() > value.length())
      return false;
    return value.regionMatches(ignoreCase, value.length() - suffix.length(), suffix, 0, suffix.length());
  }

  /**
   * True when the text contains the part, ignoring case.
   */
  public static boolean contains(String text, String part) {
    return text != null && part != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
  }

  public static boolean contains(String[] values, String value) {
    return indexOf(values, value) > -1;
  }

  public static int indexOf(String[] values, String value) {
    for (int i = 0; values != null && i < values.length; i++) {
      if (values[i] != null && values[i].equals(value))
        return i;
    }
    return -1;
  }

  /**
   * Like indexOf, but names are compared trimmed and ignoring case.
   */
  public static int indexOfName(String[] names, String name) {
    for (int i = 0; names != null && name != null && i < names.length; i++) {
      if (names[i] != null && names[i].trim().equalsIgnoreCase(name.trim()))
        return i;
    }
    return -1;
  }

  public static void addAll(List<String> list, String[] values) {
    for (int i = 0; values != null && i < values.length; i++)
      list.add(values[i]);
  }

  public static String valueOrDefault(String value, String defaultValue) {
    return isNullOrEmpty(value) ? defaultValue : value;
  }

  public static String valueOf(int value) {
    return String.valueOf(value);
  }

  public static String replace(String value, String target, String replacement) {
    return value == null ? null : value.replace(target, replacement);
  }

  public static String replaceAll(String value, String regex, String replacement) {
    return value == null ? null : value.replaceAll(regex, replacement);
  }

  /**
   * Replaces {0}, {1}, ... with the arguments; other text is kept as it is.
   */
  public static String format(String pattern, String... args) {
    String result = pattern;
    for (int i = 0; args != null && i < args.length; i++)
      result = result.replace("{" + i + "}", args[i] == null ? "" : args[i]);
    return result;
  }

  public static String join(String separator, String[] values, boolean skipEmpty) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; values != null && i < values.length; i++) {
      if (skipEmpty && isNullOrEmpty(values[i]))
        continue;
      if (builder.length() > 0)
        builder.append(separator);
      builder.append(values[i]);
    }
    return builder.toString();
  }

  /**
   * Splits at each occurrence of the separator text. Empty parts are kept.
   */
  public static String[] split(String value, String separator) {
    return splitList(value, false, separator, false);
  }

  public static String[] split(String value, char separator) {
    return split(value, String.valueOf(separator));
  }

  public static String[] splitList(String value, boolean trim, String separator, boolean dropEmpty) {
    if (value == null)
      return null;
    List<String> parts = new ArrayList<String>();
    int start = 0;
    while (true) {
      int end = value.indexOf(separator, start);
      String part = value.substring(start, end < 0 ? value.length() : end);
      if (trim)
        part = part.trim();
      if (!dropEmpty || part.length() > 0)
        parts.add(part);
      if (end < 0)
        break;
      start = end + separator.length();
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Splits at the separator character, except inside double quotes, square brackets or back
   * quotes when quotes are honoured. The quotes stay in the parts.
   */
  public static String[] splitQuoted(String value, boolean trim, char separator, boolean honourQuotes, boolean dropEmpty) {
    List<String> parts = new ArrayList<String>();
    StringBuilder part = new StringBuilder();
    char close = 0;
    for (int i = 0; value != null && i <= value.length(); i++) {
      char c = i < value.length() ? value.charAt(i) : separator;
      if (close != 0) {
        if (c == close)
          close = 0;
      } else if (honourQuotes && (c == '"' || c == '`' || c == '[')) {
        close = c == '[' ? ']' : c;
      } else if (c == separator || i == value.length()) {
        String text = trim ? part.toString().trim() : part.toString();
        if (!dropEmpty || text.length() > 0)
          parts.add(text);
        part.setLength(0);
        continue;
      }
      part.append(c);
    }
    if (close != 0) {
      String text = trim ? part.toString().trim() : part.toString();
      if (!dropEmpty || text.length() > 0)
        parts.add(text);
    }
    return parts.toArray(new String[0]);
  }

  /**
   * An empty value gives the default; any other value that is not an integer is an error.
   */
  public static int parseInt(String value, int defaultValue) throws CacheException {
    if (isBlank(value))
      return defaultValue;
    try {
      return Integer.parseInt(value.trim());
    } catch (NumberFormatException e) {
      throw new CacheException("FormatException", "The value [" + value + "] is not a valid integer.");
    }
  }

  /**
   * An empty value gives the default; true/false, yes/no, on/off and 1/0 are understood, ignoring
   * case; any other value is an error.
   */
  public static boolean parseBoolean(String value, boolean defaultValue) throws CacheException {
    if (isBlank(value))
      return defaultValue;
    String v = value.trim().toLowerCase(Locale.ROOT);
    if (v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1"))
      return true;
    if (v.equals("false") || v.equals("no") || v.equals("off") || v.equals("0"))
      return false;
    throw new CacheException("FormatException", "The value [" + value + "] is not a valid boolean.");
  }

  /**
   * Like parseBoolean, but a value that cannot be read gives the default.
   */
  public static boolean toBoolean(String value, boolean defaultValue) {
    try {
      return parseBoolean(value, defaultValue);
    } catch (CacheException e) {
      return defaultValue;
    }
  }

  public static String messageOf(Exception ex) {
    return AsnException.messageOf(ex);
  }

  public static String getErrorMessage(Exception ex) {
    return AsnException.messageOf(ex);
  }

  /**
   * True when the exception or one of its causes is of the given class.
   */
  public static boolean isCausedBy(Throwable ex, Class<? extends Throwable> type) {
    for (Throwable t = ex; t != null; t = t.getCause() == t ? null : t.getCause()) {
      if (type.isInstance(t))
        return true;
    }
    return false;
  }

  /**
   * The URL scheme of a location, such as "http" or "file", or null for a plain path. A single
   * letter before ':' is a drive, not a scheme.
   */
  public static String getScheme(String location) {
    if (location == null)
      return null;
    int colon = location.indexOf(':');
    if (colon < 2)
      return null;
    for (int i = 0; i < colon; i++) {
      char c = location.charAt(i);
      if (!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.'))
        return null;
    }
    return location.substring(0, colon);
  }

  /**
   * True for locations that name a scheme other than file, such as http or ftp.
   */
  public static boolean isRemotePath(String location) {
    String scheme = getScheme(location);
    return scheme != null && !scheme.equalsIgnoreCase("file");
  }

  public static boolean isAbsolutePath(String path) {
    return path != null && (new File(path).isAbsolute() || path.startsWith("/") || path.startsWith("\\"));
  }

  public static String fileUrlToPath(String url) {
    try {
      return Paths.get(new URI(url)).toString();
    } catch (Exception e) {
      String path = url.substring("file:".length());
      while (path.startsWith("//"))
        path = path.substring(1);
      return path;
    }
  }

  /**
   * Expands %NAME% environment variables (APPDATA falls back to the user's home folder) and uses
   * this platform's separator.
   */
  public static String normalizePath(String path) {
    if (path == null)
      return null;
    StringBuilder builder = new StringBuilder();
    int i = 0;
    while (i < path.length()) {
      int end = path.charAt(i) == '%' ? path.indexOf('%', i + 1) : -1;
      if (end > i + 1) {
        String name = path.substring(i + 1, end);
        String value = System.getenv(name);
        if (value == null && name.equalsIgnoreCase("APPDATA"))
          value = System.getProperty("user.home");
        builder.append(value != null ? value : path.substring(i, end + 1));
        i = end + 1;
      } else {
        builder.append(path.charAt(i++));
      }
    }
    return builder.toString().replace('\\', '/').replace('/', File.separatorChar);
  }

  public static boolean pathEquals(String a, String b) {
    if (a == null || b == null)
      return a == b;
    return new File(normalizePath(a)).getAbsoluteFile().equals(new File(normalizePath(b)).getAbsoluteFile());
  }

  public static String combinePath(String directory, String name) {
    return new File(directory, name).getPath();
  }

  /**
   * Appends a sub path to a location; with trailingSeparator the result ends with a separator.
   */
  public static String appendPath(String location, String sub, boolean trailingSeparator) {
    String path = isNullOrEmpty(location) ? sub : combinePath(location, sub);
    return trailingSeparator && !path.endsWith(File.separator) ? path + File.separator : path;
  }

  public static String getParentPath(String path) {
    return path == null ? null : new File(path).getParent();
  }

  public static String getFileName(String path) {
    return path == null ? null : new File(path.replace('\\', '/').replace('/', File.separatorChar)).getName();
  }

  public static boolean fileExists(String path) {
    return !isNullOrEmpty(path) && new File(path).exists();
  }

  public static void createDirectory(String path) throws CacheException {
    File dir = new File(path);
    if (!dir.isDirectory() && !dir.mkdirs())
      throw new CacheException("IOException", "Could not create the directory [" + path + "].");
  }

  public static String readFile(String path) throws IOException {
    return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
  }

  /**
   * The bytes of a file; a relative path is taken from the Location setting.
   */
  public static byte[] readFile(Settings settings, String path) throws CacheException {
    File file = new File(path);
    if (!file.isAbsolute() && !isNullOrEmpty(settings.get("Location")))
      file = new File(normalizePath(settings.get("Location")), path);
    try {
      return Files.readAllBytes(file.toPath());
    } catch (IOException e) {
      throw new CacheException("IOException", "Could not read the file [" + file + "]: " + messageOf(e), e);
    }
  }

  public static byte[] decodeBase64(String value) {
    return java.util.Base64.getMimeDecoder().decode(value);
  }

  /**
   * Copies the values of one row into another; existing values are replaced only with overwrite.
   */
  public static void copyProperties(Row from, Row to, boolean overwrite) {
    for (String name : from.getNames()) {
      if (overwrite || to.getObject(name) == null)
        to.set(name, from.getObject(name));
    }
  }

  public static byte[] readFully(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; )
      out.write(buffer, 0, n);
    return out.toByteArray();
  }

  /**
   * The name of the operating system this runs on, as the JVM reports it.
   */
  /** Whether the flag of the name (a system property) is "true". */
  public static boolean isFlagSet(String name) {
    return Boolean.getBoolean(name);
  }

  public static String getOsName() {
    return System.getProperty("os.name", "");
  }

  public static String osName() {
    return getOsName();
  }

  /**
   * True when the operating system name belongs to the family: "Unix" (Linux, BSD, Solaris, AIX
   * and the like), "Mac" or "Windows".
   */
  public static boolean matches(String family, String osName) {
    if (family == null || osName == null)
      return false;
    String os = osName.toLowerCase(Locale.ROOT);
    if (family.equalsIgnoreCase("Mac"))
      return os.startsWith("mac") || os.contains("darwin");
    if (family.equalsIgnoreCase("Unix"))
      return os.contains("nux") || os.contains("nix") || os.contains("bsd") || os.contains("sunos") || os.contains("aix") || os.contains("hp-ux");
    return os.startsWith(family.toLowerCase(Locale.ROOT));
  }

  /** The name the function registry knows the function or formatter by. */
  public static String nameOf(Object function) {
    return FunctionRegistry.nameOf(function);
  }

  public static String getFunctionName(Object function) {
    return nameOf(function);
  }

  public static String getClassName(Object function) {
    return nameOf(function);
  }

  /**
   * The value as an integer; an empty value or one that is not an integer gives the default.
   */
  public static int toInt(String value, int defaultValue) {
    try {
      return parseInt(value, defaultValue);
    } catch (CacheException e) {
      return defaultValue;
    }
  }

  public static int parseIntOrDefault(String value, int defaultValue) {
    return toInt(value, defaultValue);
  }

  /**
   * The value as a number ('.' as the decimal point); an empty value or one that is not a number
   * gives the default.
   */
  public static double parseDoubleOrDefault(String value, double defaultValue) {
    if (isBlank(value))
      return defaultValue;
    try {
      return Double.parseDouble(value.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /**
   * The value read as a date with the .NET-style format (null reads the usual forms); an empty
   * value or one that is not a date gives the default.
   */
  public static DateTimeValue parseDate(String value, DateTimeValue defaultValue, String format) {
    if (isBlank(value))
      return defaultValue;
    try {
      return DateTimeValue.parse(value, format);
    } catch (CacheException e) {
      return defaultValue;
    }
  }

  public static String toText(Object value) {
    return String.valueOf(value);
  }

  public static String asString(Object value) {
    return toText(value);
  }

  public static String getMessage(Throwable ex) {
    return AsnException.messageOf(ex);
  }

  /** The bytes as hexadecimal digits, lower or upper case. */
  public static String toHex(byte[] data, boolean lowerCase) {
    String digits = lowerCase ? "0123456789abcdef" : "0123456789ABCDEF";
    StringBuilder sb = new StringBuilder(data.length * 2);
    for (byte b : data)
      sb.append(digits.charAt((b >> 4) & 15)).append(digits.charAt(b & 15));
    return sb.toString();
  }

  public static String encodeHex(byte[] data, boolean lowerCase) {
    return toHex(data, lowerCase);
  }

  public static String toBase64(byte[] data) {
    return java.util.Base64.getEncoder().encodeToString(data);
  }

  public static String encodeBase64(byte[] data) {
    return toBase64(data);
  }

  /** True when both are null or equal ignoring case. */
  public static boolean same(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  public static boolean isEqual(String a, String b) {
    return same(a, b);
  }

  /** The first value that is not empty, or the last one. */
  public static String coalesce(String... values) {
    for (String value : values) {
      if (!isNullOrEmpty(value))
        return value;
    }
    return values[values.length - 1];
  }

  public static String firstNonEmpty(String... values) {
    return coalesce(values);
  }

  /** The value without its surrounding spaces and, with trimSlash, without a trailing '/'. */
  public static String normalize(String value, boolean trimSlash) {
    String text = nonNull(value).trim();
    return trimSlash ? text.replaceAll("/+$", "") : text;
  }

  /** A new random identifier. */
  public static String newGuid() {
    return java.util.UUID.randomUUID().toString();
  }

  /** A value read from a response; with trim, without its surrounding spaces. */
  public static String getStringValue(String value, boolean trim) {
    return value == null || !trim ? value : value.trim();
  }

  /** The text of an HTML attribute value with its character references (&amp;amp;, &amp;#x2b;, &amp;#43;) decoded. */
  public static String normalizeResponse(String value) {
    java.util.regex.Matcher reference = java.util.regex.Pattern.compile("&(#[xX][0-9a-fA-F]+|#[0-9]+|amp|lt|gt|quot|apos);").matcher(nonNull(value));
    StringBuilder text = new StringBuilder();
    while (reference.find()) {
      String name = reference.group(1);
      int c = name.startsWith("#x") || name.startsWith("#X") ? Integer.parseInt(name.substring(2), 16) : name.startsWith("#") ? Integer.parseInt(name.substring(1))
          : "&<>\"'".charAt(java.util.Arrays.asList("amp", "lt", "gt", "quot", "apos").indexOf(name));
      reference.appendReplacement(text, java.util.regex.Matcher.quoteReplacement(new String(Character.toChars(c))));
    }
    return reference.appendTail(text).toString();
  }

  /** The text encoded for a URL query (UTF-8). */
  public static String escape(String value) {
    return value == null ? null : java.net.URLEncoder.encode(value, StandardCharsets.UTF_8);
  }

  /** The text as Base64 of its UTF-8 bytes. */
  public static String encode(String value) {
    return toBase64(value.getBytes(StandardCharsets.UTF_8));
  }

  /** The name with each character that an XML name cannot hold replaced by '_'. */
  public static String toXmlName(String name) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      builder.append(Character.isLetterOrDigit(c) || c == '_' || (i > 0 && (c == '-' || c == '.')) ? c : '_');
    }
    return builder.toString();
  }

  /** The name of the file of a path, with its extension. */
  public static String baseName(String path) {
    return getFileName(path);
  }

  /** Copies the values of one row into another; a value already set stays unless overwrite is set. */
  public static void merge(Row from, Row to, boolean overwrite) {
    for (String name : from.getNames()) {
      if (overwrite || to.getObject(name) == null)
        to.set(name, from.getObject(name));
    }
  }

  /** Splits at the separator, trimming the parts when asked; empty parts are kept. */
  public static String[] split(String value, boolean trim, String separator) {
    return splitList(value, trim, separator, false);
  }

  public static String[] split(String value, boolean trim, char separator) {
    return split(value, trim, String.valueOf(separator));
  }

  public static String intToString(int value) {
    return String.valueOf(value);
  }

  /** The name with only its letters, digits and underscores. */
  public static String toSimpleName(String name) {
    return name == null ? null : name.replaceAll("[^A-Za-z0-9_]", "");
  }

  /**
   * The name, or the name with the lowest number appended that makes it differ from each name of
   * the list, ignoring case; the result is added to the list when asked.
   */
  public static String makeUnique(List<String> names, String name, boolean add) {
    String result = name;
    for (int i = 1; indexOfName(names.toArray(new String[0]), result) >= 0; i++)
      result = name + i;
    if (add)
      names.add(result);
    return result;
  }
}
