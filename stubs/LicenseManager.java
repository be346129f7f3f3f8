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
   * There is no telemetry service.
   */
  public static TelemetryClient getTelemetryInstance() {
    return null;
  }
}
