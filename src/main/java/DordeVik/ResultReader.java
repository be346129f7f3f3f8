package DordeVik;

/**
 * Reads the JSON answer of an OAuth token request (through JsonReader) into a token item:
 * access_token as oauthaccesstoken, refresh_token as oauthrefreshtoken and expires_in as
 * expiresin, each when the answer has it.
 */
public class ResultReader {
  private static final String[][] NAMES = { { "access_token", "oauthaccesstoken" }, { "refresh_token", "oauthrefreshtoken" },
      { "expires_in", "expiresin" } };

  public DataItem read(String body) throws EngineException {
    JsonReader reader = new JsonReader();
    DataItem token = new DataItem();
    try {
      reader.setEncoding(body);
      reader.pop();
      for (String[] name : NAMES) {
        reader.setRawValue("/json");
        if (reader.hasKey(name[0])) {
          reader.setRawValue("/json/" + name[0]);
          token.setAttribute(name[1], reader.getFormattedValue());
        }
      }
    } catch (JsonRuntimeException e) {
      throw new EngineException("OAuth", "The answer of the token request is no token: " + e.getMessage());
    } finally {
      reader.closeQuietly();
    }
    return token;
  }
}
