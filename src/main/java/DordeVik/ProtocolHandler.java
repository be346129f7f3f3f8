package DordeVik;

/**
 * Answers the requests of a remoting client, one at a time.
 */
public interface ProtocolHandler {
  Response handle(Request request) throws Exception;
}
