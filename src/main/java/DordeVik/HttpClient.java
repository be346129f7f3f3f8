package DordeVik;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends HTTP requests over java.net and keeps the status, headers and body of the last response.
 * Files added with addFile are sent as a multipart/form-data body of the next request; the
 * pseudo-method UPLOAD posts them.
 */
public class HttpClient {
  private final List<Object[]> files = new ArrayList<Object[]>();
  private int statusCode;
  private String statusMessage;
  private Map<String, List<String>> responseHeaders;

  public void addFile(String name, String fileName, byte[] data) {
    this.files.add(new Object[] { name, fileName, data });
  }

  public int getStatusCode() {
    return this.statusCode;
  }

  public String getStatusMessage() {
    return this.statusMessage;
  }

  /**
   * The response headers, by name; the status line has the name null.
   */
  public Map<String, List<String>> getResponseHeaders() {
    return this.responseHeaders;
  }

  /**
   * Sends the request and returns the body of the response, whatever its status.
   */
  public byte[] execute(HttpRequest request) throws IOException {
    String method = request.getMethod().toUpperCase();
    byte[] body = request.getBody();
    HttpURLConnection http = (HttpURLConnection)new URL(request.getUrl()).openConnection();
    try {
      http.setInstanceFollowRedirects(request.isFollowRedirects());
      for (Map.Entry<String, String> header : request.headers.entrySet())
        http.setRequestProperty(header.getKey(), header.getValue());
      if (request.authorization != null)
        http.setRequestProperty("Authorization", request.authorization);
      if (method.equals("UPLOAD") || !this.files.isEmpty()) {
        String boundary = "----DordeVik" + Long.toHexString(System.nanoTime());
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        body = multipart(boundary);
        this.files.clear();
        method = "POST";
      }
      http.setRequestMethod(method);
      if (body != null) {
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
          out.write(body);
        }
      }
      this.statusCode = http.getResponseCode();
      this.statusMessage = http.getResponseMessage();
      this.responseHeaders = http.getHeaderFields();
      InputStream in = this.statusCode >= 400 ? http.getErrorStream() : http.getInputStream();
      return in == null ? new byte[0] : BooleanUtils.readFully(in);
    } finally {
      http.disconnect();
    }
  }

  /**
   * Sends the request with the method and returns the body of the response as text. A response
   * with status 400 or above, or one with a value at the request's error message path, is an
   * error whose message is the text there (else the status and body) and whose category is the
   * text at its error code path (else the status).
   */
  public String send(HttpRequest request, String method) throws FunctionException {
    request.setMethod(method);
    byte[] body;
    try {
      body = execute(request);
    } catch (IOException e) {
      throw new FunctionException("HttpException", AsnException.messageOf(e), e);
    }
    String message = RestDataConnection.messages(body, (String[])request.errorPaths.get("errormessagepath"));
    if (this.statusCode >= 400 || !message.isEmpty()) {
      String code = RestDataConnection.messages(body, (String[])request.errorPaths.get("errorcodepath"));
      throw new FunctionException(code.isEmpty() ? String.valueOf(this.statusCode) : code, !message.isEmpty() ? message
          : "HTTP protocol error. " + this.statusCode + " " + BooleanUtils.nonNull(this.statusMessage) + ". " + new String(body, StandardCharsets.UTF_8));
    }
    return new String(body, StandardCharsets.UTF_8);
  }

  private byte[] multipart(String boundary) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Object[] file : this.files) {
      out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file[0] + "\"; filename=\"" + file[1]
          + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
      out.write((byte[])file[2]);
      out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }
    out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    return out.toByteArray();
  }
}
