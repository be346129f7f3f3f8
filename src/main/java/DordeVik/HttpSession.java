package DordeVik;

import java.util.LinkedHashMap;

/**
 * What the requests of one HTTP exchange share: the URL, the Authorization value and the other
 * request headers.
 */
public class HttpSession {
  protected String url;
  protected String authorization;
  protected LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();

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
