package DordeVik;

import java.util.Hashtable;
import java.util.LinkedHashMap;

/**
 * What the requests of one HTTP exchange share: the URL, the Authorization value, the other
 * request headers, and the paths of the error message and code in an error response
 * (HttpClient.send).
 */
public class HttpSession {
  protected String url;
  protected String authorization;
  protected LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
  protected Hashtable errorPaths = new Hashtable();

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    return this.url;
  }

  public void setAuthorization(String authorization) {
    this.authorization = authorization;
  }

  /**
   * The kind of authorization the session sends by itself; with None it sends none (an
   * Authorization set afterwards is sent).
   */
  public void setAuthType(String authType) {
    if (BooleanUtils.equalsIgnoreCase(authType, "None"))
      this.authorization = null;
  }

  public void setContentType(String contentType) {
    setHeader("Content-Type", contentType);
  }

  /**
   * The paths (String[]) of the error message ("errormessagepath") and of the error code
   * ("errorcodepath") in a JSON response.
   */
  public void setErrorPaths(Hashtable errorPaths) {
    this.errorPaths = errorPaths;
  }

  /**
   * Sets a request header; a null value removes it.
   */
  public void setHeader(String name, String value) {
    if (value == null) {
      this.headers.remove(name);
    } else {
      this.headers.put(name, value);
    }
  }
}
