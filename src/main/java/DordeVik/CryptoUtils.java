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
}
