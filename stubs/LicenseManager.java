package DordeVik;

/**
 * Stand-in for the product's licensing service, which cannot be had here. It always refuses: no
 * runtime key and no machine key is ever valid, no serial number is issued, and there is no
 * telemetry.
 */
public class LicenseManager {

  /**
   * Leaves the status at 0: the runtime key is never valid.
   */
  public static void checkRuntimeKey(int productId, Class<?> caller, String runtimeKey, int[] status) {
    if (status != null && status.length > 0)
      status[0] = 0;
  }

  /**
   * There is no machine key.
   */
  public static String GetMachineKey() {
    return "";
  }

  public static String getLicenseDesc() {
    return "unlicensed";
  }

  public static String getSerialNumber(boolean[] trial, boolean[] expired, int[] days) throws Exception {
    throw new Exception("No license is installed.");
  }

  /**
   * Installs a licence for the product key, or a trial for the name and email, into the file: always
   * refused.
   */
  public static void installLicense(String productKey, String name, String email, String fileLocation) throws Exception {
    throw new Exception("The license could not be installed: no license service is available.");
  }

  /**
   * There is no telemetry service.
   */
  public static TelemetryClient getTelemetryInstance() {
    return null;
  }
}
