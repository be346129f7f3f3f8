package DordeVik;

/**
 * Another name for the helpers in BooleanUtils; the platform name is the operating system name.
 */
public class SystemInfo extends BooleanUtils {
  public static String getPlatformName() {
    return getOsName();
  }
}
