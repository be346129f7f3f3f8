/*
 * Runs the JDBC remoting daemon: it names and describes the service, supplies a JdbcHandler for
 * requests, and checks the licence.
 */
package DordeVik;

public class JdbcRemotingService extends RemotingServiceBase {

  @Override
  public void checkLicense()
    throws Exception
  {
    // keyStatus is an out-parameter filled by checkRuntimeKey. A positive value marks the service
    // licensed; otherwise the machine key's licence value is validated, but only when a machine
    // key exists.
    int[] keyStatus = new int[1];
    LicenseManager.checkRuntimeKey(13, getClass(), runtimeKey, keyStatus);
    String machineKey = LicenseManager.GetMachineKey();
    String licValue = NodeIdProvider.LIC_TYPE_OF_LICENSE(machineKey);
    if (keyStatus[0] > 0)
      licensed = true;
    else if ((machineKey != null) && (machineKey.length() > 0))
      validateLicense(licValue, "Acme JDBC Driver For JIRA 2021");
  }

  @Override
  protected String getServiceName()
  {
    return productName + " Remoting JDBC";
  }

  @Override
  public String getDescription() {
    return "Acme JDBC remoting daemon";
  }

  @Override
  protected RemotingHandler createRemotingHandler() {
    return new JdbcHandler();
  }

  /**
   * The daemon's start, with the settings file that Config describes. Without a licence it refuses.
   */
  public static void main(String[] args) throws Exception {
    // args[0] must hold the settings path, so calling with no arguments throws before the service
    // starts.
    new JdbcRemotingService().start(Config.load(args[0]));
  }
}
