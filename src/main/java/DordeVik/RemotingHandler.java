package DordeVik;

import java.net.Socket;

/**
 * Serves one client of a remoting daemon on its socket, with the daemon's settings.
 */
public interface RemotingHandler {
  void serve(Socket client, Config config) throws Exception;
}
