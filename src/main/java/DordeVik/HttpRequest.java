package DordeVik;

/**
 * One request made from a session's settings: a method and an optional body.
 */
public class HttpRequest extends HttpSession {
  private final boolean followRedirects;
  private String method = "GET";
  private byte[] body;

  public HttpRequest(HttpSession session, boolean followRedirects) {
    this.url = session.url;
    this.authorization = session.authorization;
    this.headers.putAll(session.headers);
    this.errorPaths = session.errorPaths;
    this.followRedirects = followRedirects;
  }

  public String getMethod() {
    return this.method;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public byte[] getBody() {
    return this.body;
  }

  public void setBody(byte[] body) {
    this.body = body;
  }

  /** The body as UTF-8 text. */
  public void setBody(String body) {
    setBody(body == null ? null : body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
  }

  /** Drops the body. */
  public void close() {
    this.body = null;
  }

  public boolean isFollowRedirects() {
    return this.followRedirects;
  }
}
