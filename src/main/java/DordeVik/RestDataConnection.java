package DordeVik;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * A connection to a REST API: request(method) sends one request to the URL of the settings (or the
 * one given with setContent), with authentication, and reads the response into rows through the
 * response reader. Subclasses adjust each step: prepareRequest, authenticate,
 * createResponseReader, onStatus, onHeader and handleError. A response with status 400 or above,
 * or one with a value at one of the "errorpaths" of the settings, is an error whose message is the
 * texts at the "messagepaths" of the settings (the status and body when there are none). A
 * response with status 429 or 503 is retryable: it is sent again after the wait that handleError
 * puts on the RetryableException, or after one second, at most MAX_RETRIES times.
 */
public abstract class RestDataConnection {
  static final int MAX_RETRIES = 3;
  private static final ObjectMapper MAPPER = new ObjectMapper();
  static final int DEFAULT_RETRY_WAIT_MS = 1000;

  protected Settings settings;
  protected HttpSession request;
  protected HttpClient httpClient = new HttpClient();
  protected StatusError lastError;
  private ResponseReader responseReader;
  private String method;
  private String url;
  private Object content;
  private final List<Class<? extends FieldHandler>> handlers = new ArrayList<Class<? extends FieldHandler>>();

  public RestDataConnection() {
  }

  public RestDataConnection(Settings settings) throws CacheException {
    this.settings = settings;
  }

  public RestDataConnection(Settings settings, ResponseReader responseReader) {
    this.settings = settings;
    this.responseReader = responseReader;
  }

  /** Registers a field handler that works on each record the connection reads for the action. */
  public void register(Class<? extends FieldHandler> handler, SyncAction.Kind kind) {
    this.handlers.add(handler);
  }

  /** The field handlers registered for the action, in the order they were registered. */
  public List<Class<? extends FieldHandler>> getHandlers(SyncAction.Kind kind) {
    return this.handlers;
  }

  void setSettings(Settings settings) {
    this.settings = settings;
  }

  /**
   * Sets the body of the next request (a String or byte[]; null for none) and its URL (null for
   * the url setting).
   */
  public void setContent(Object content, String url) {
    this.content = content;
    this.url = url;
  }

  /**
   * Sends the request with the method (get, post, put, delete, or UPLOAD for a multipart post of
   * a file) and returns the rows of the response.
   */
  public Row[] request(String method) throws CacheException {
    this.method = method.toUpperCase();
    for (int attempt = 0; ; attempt++) {
      try {
        return send();
      } catch (RetryableException e) {
        if (attempt >= MAX_RETRIES)
          throw e;
        try {
          Thread.sleep(e.getRetryAfter() > 0 ? e.getRetryAfter() : DEFAULT_RETRY_WAIT_MS);
        } catch (InterruptedException interrupted) {
          Thread.currentThread().interrupt();
          throw e;
        }
      }
    }
  }

  private Row[] send() throws CacheException {
    byte[] body;
    try {
      prepareRequest(this.url != null ? this.url : this.settings.get("url"));
      authenticate();
      if (this.content != null)
        ((HttpRequest)this.request).setBody(this.content instanceof byte[] ? (byte[])this.content : this.content.toString().getBytes(StandardCharsets.UTF_8));
      body = this.httpClient.execute((HttpRequest)this.request);
    } catch (CacheException e) {
      handleError(e);
      return new Row[0];
    } catch (Exception e) {
      handleError(new CacheException("HttpException", AsnException.messageOf(e), e));
      return new Row[0];
    }
    int status = this.httpClient.getStatusCode();
    onStatus(status, this.httpClient.getStatusMessage());
    for (Map.Entry<String, List<String>> header : this.httpClient.getResponseHeaders().entrySet()) {
      for (String value : header.getValue()) {
        if (header.getKey() != null)
          onHeader(header.getKey(), value);
      }
    }
    String details = messages(body, (String[])this.settings.getObject("errorpaths"));
    if (status >= 400 || !details.isEmpty()) {
      String message = messages(body, (String[])this.settings.getObject("messagepaths"));
      if (message.isEmpty())
        message = "HTTP protocol error. " + status + " " + BooleanUtils.valueOrDefault(this.httpClient.getStatusMessage(), "") + ". " + new String(body, StandardCharsets.UTF_8);
      handleError((status == 429 || status == 503) ? new RetryableException(String.valueOf(status), message) : new CacheException(String.valueOf(status), message));
      return new Row[0];
    }
    ResponseReader reader = this.responseReader != null ? this.responseReader : createResponseReader();
    return reader.read(body);
  }

  /**
   * The texts of a JSON body at the paths ("/json" the document, "*" every element or member),
   * joined with "; "; empty when there are none or the body is no JSON.
   */
  static String messages(byte[] body, String[] paths) {
    List<String> texts = new ArrayList<String>();
    try {
      JsonNode document = body.length == 0 ? null : MAPPER.readTree(body);
      for (String path : document == null || paths == null ? new String[0] : paths)
        collect(document, BooleanUtils.splitList(path, true, "/", true), 1, texts);
    } catch (java.io.IOException e) {
      // no JSON: no messages
    }
    return String.join("; ", texts);
  }

  private static void collect(JsonNode node, String[] steps, int step, List<String> texts) {
    if (node == null || node.isNull())
      return;
    if (node.isArray() && (step == steps.length || !steps[step].equals("*")))
      node.elements().forEachRemaining(element -> collect(element, steps, step, texts));
    else if (step == steps.length && (node.isValueNode() ? !node.asText().isEmpty() : node.size() > 0))
      texts.add(node.isValueNode() ? node.asText() : node.toString());
    else if (step < steps.length && steps[step].equals("*"))
      node.elements().forEachRemaining(element -> collect(element, steps, step + 1, texts));
    else if (step < steps.length)
      collect(node.get(steps[step]), steps, step + 1, texts);
  }

  /**
   * Makes the request for the URL with the current method; a Content-Type is set for a body.
   */
  public void prepareRequest(String uri) throws CacheException {
    if (BooleanUtils.isNullOrEmpty(uri))
      throw new CacheException("HttpException", "No URL was given for the request.");
    HttpSession session = new HttpSession();
    session.setUrl(uri);
    session.setHeader("Accept", "application/json");
    if (this.content != null)
      session.setHeader("Content-Type", "application/json");
    HttpRequest httpRequest = new HttpRequest(session, true);
    httpRequest.setMethod(this.method);
    this.request = httpRequest;
  }

  /**
   * With OAuth and an access token, a Bearer token; otherwise Basic with the user and the API
   * token or password, when a user is set.
   */
  public void authenticate() throws CacheException {
    String token = BooleanUtils.valueOrDefault(this.settings.get("token"), this.settings.get("OAuthAccessToken"));
    if (BooleanUtils.equalsIgnoreCase(this.settings.get("AuthScheme"), "OAuth") && !BooleanUtils.isNullOrEmpty(token)) {
      this.request.setAuthorization("Bearer " + token);
      return;
    }
    String user = this.settings.get("User");
    if (BooleanUtils.isNullOrEmpty(user))
      return;
    String secret = BooleanUtils.valueOrDefault(this.settings.get("APIToken"), BooleanUtils.valueOrDefault(this.settings.get("Password"), ""));
    this.request.setAuthorization("Basic " + Base64.getEncoder().encodeToString((user + ":" + secret).getBytes(StandardCharsets.UTF_8)));
  }

  public abstract ResponseReader createResponseReader() throws CacheException;

  /**
   * Raises the error; a subclass may map it to another or pass over it.
   */
  public void handleError(Exception e) throws CacheException {
    if (e instanceof CacheException)
      throw (CacheException)e;
    throw new CacheException("HttpException", AsnException.messageOf(e), e);
  }

  public void onHeader(String name, String value) {
  }

  public void onStatus(int statusCode, String message) {
  }

  /**
   * The status of a response that failed.
   */
  public static class StatusError {
    public final String code;
    public final String message;

    public StatusError(String code, String message) {
      this.code = code;
      this.message = message;
    }
  }
}
