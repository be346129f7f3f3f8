package DordeVik;

/**
 * Another name for the helpers in BooleanUtils.
 */
public class CryptoUtils extends BooleanUtils {

  /**
   * As the functions read it under this name: an empty value or one that is not an integer gives
   * the default (BooleanUtils.parseInt throws for the latter).
   */
  public static int parseInt(String value, int defaultValue) {
    return toInt(value, defaultValue);
  }

  /** A name as names are compared: trimmed, in lower case. */
  public static String normalizeName(String name) {
    return name == null ? null : toLowerKey(name.trim());
  }

  /** An id as ids are compared, as a name. */
  public static String normalizeId(String id) {
    return normalizeName(id);
  }
}
