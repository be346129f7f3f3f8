package DordeVik;

/**
 * The handler a JsonReader passes the events of its engine on to (see JsonListener).
 */
public interface JsonHandler {
  void onLine(String line);

  void onEnd();

  void onError(String error);

  void onErrorCode(int errorCode, String errorMessage);

  void onMessage(String message);

  void onUri(String uri);

  void onStart();

  void onToken(String token);
}
