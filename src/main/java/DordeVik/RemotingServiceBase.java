package DordeVik;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A remoting daemon. start runs the licence check (checkLicense) before anything else, and listens
 * for clients only when the check marked the service licensed; otherwise it refuses with the
 * licence error and opens no socket. Each client is served on a thread of its own by the
 * service's RemotingHandler.
 */
public abstract class RemotingServiceBase {
  /** The runtime key: the RTK setting. */
  protected String runtimeKey;

  /** Set by checkLicense when it finds a valid licence; start clears it before the check. */
  protected boolean licensed;

  protected String productName = JiraDriverConfig.getProductInfo("Product");

  public abstract void checkLicense() throws Exception;

  protected abstract String getServiceName();

  public abstract String getDescription();

  protected abstract RemotingHandler createRemotingHandler();

  /**
   * Throws for every licence value: no licensing service is here to confirm one.
   */
  protected void validateLicense(String licenseValue, String product) throws Exception {
    throw new CacheException("LicenseException", Messages.format("No valid license for {0} was found.", new Object[] { product }));
  }

  /**
   * Checks the licence, then serves the clients that connect to the Port and Host of the
   * settings until the process ends.
   */
  public void start(Config config) throws Exception {
    this.runtimeKey = config.get("RTK");
    this.licensed = false;
    checkLicense();
    if (!this.licensed)
      throw new CacheException("LicenseException", Messages.format("{0} is not licensed: no valid runtime key or license was found.", new Object[] { getServiceName() }));
    RemotingHandler handler = createRemotingHandler();
    try (ServerSocket server = new ServerSocket(Integer.parseInt(config.get("Port")), 50, InetAddress.getByName(config.get("Host")))) {
      while (true) {
        Socket client = server.accept();
        new Thread(() -> {
          try (Socket socket = client) {
            handler.serve(socket, config);
          } catch (Exception e) {
            System.err.println(getServiceName() + ": " + e.getMessage());
          }
        }).start();
      }
    }
  }
}
