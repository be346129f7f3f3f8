package DordeVik;

/**
 * Receives the events of a JsonEngine while it reads: the start and end of a document, each
 * token it steps to, and its errors.
 */
public interface JsonListener {
  void handleLine(String line);

  void handleEnd();

  void handleError(String error);

  void handleErrorCode(int errorCode, String errorMessage);

  void handleMessage(String message);

  void handleUri(String uri);

  void handleStart();

  void handleToken(String token);
}
