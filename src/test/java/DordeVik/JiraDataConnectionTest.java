package DordeVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.nio.file.Path;
import java.util.Base64;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JiraDataConnectionTest {
  static JiraServer server;

  @BeforeAll
  static void startServer() throws Exception {
    server = new JiraServer("admin", "token");
    server.load("{\"projects\":[{\"key\":\"P\",\"name\":\"Proj\"}],\"issues\":["
        + "{\"key\":\"P-1\",\"fields\":{\"project\":\"P\",\"summary\":\"First\",\"issuetype\":\"Task\"}},"
        + "{\"key\":\"P-2\",\"fields\":{\"project\":\"P\",\"summary\":\"Second\",\"issuetype\":\"Bug\"}}]}");
    server.start(0);
  }

  @AfterAll
  static void stopServer() {
    server.stop();
  }

  static Settings settings(String secret) {
    Row connection = new Row();
    connection.set("URL", server.getUrl());
    connection.set("User", "admin");
    connection.set("APIToken", secret);
    connection.set("BaseApiUrl", server.getUrl() + "/rest/api/2/");
    return new Settings(connection, new Row());
  }

  static Row[] get(Settings settings, String path, String repeatElement) throws CacheException {
    Row parameters = new Row();
    parameters.set("url", server.getUrl() + "/rest/api/2/" + path);
    parameters.set("repeatelementxpath", repeatElement);
    return settings.execute(new JiraDataConnection(), parameters);
  }

  @Test
  void getReturnsTheSeededRows() throws CacheException {
    Row[] rows = get(settings("token"), "search?jql=project%20%3D%20P%20ORDER%20BY%20key%20DESC", "/json/issues");
    assertEquals(2, rows.length);
    assertEquals("P-2", rows[0].get("key"));
    assertEquals("Second", rows[0].get("fields_summary"));
    assertEquals("Bug", rows[0].get("fields_issuetype_name"));
  }

  @Test
  void aMissingIssueIsRowNotFound() {
    assertThrows(RowNotFoundException.class, () -> get(settings("token"), "issue/P-99", "/json"));
  }

  @Test
  void wrongCredentialsAreNotAuthorized() {
    CacheException e = assertThrows(CacheException.class, () -> get(settings("wrong"), "myself", "/json"));
    assertEquals("401", e.getCategory());
    assertEquals("You are not authorized for this operation.", e.getMessage());
  }

  @Test
  void anAttachmentUploadsAndDownloadsByteForByte(@TempDir Path dir) throws Exception {
    byte[] data = new byte[300];
    for (int i = 0; i < data.length; i++)
      data[i] = (byte)(i * 7);
    Settings settings = settings("token");
    Row upload = new Row();
    upload.set("url", server.getUrl() + "/rest/api/2/issue/P-1/attachments");
    upload.set("requesttype", "UPLOAD");
    upload.set("ContentEncoded", Base64.getEncoder().encodeToString(data));
    upload.set("filename", "data.bin");
    upload.set("repeatelementxpath", "/json");
    Row[] uploaded = settings.execute(new JiraDataConnection(), upload);
    assertEquals("data.bin", uploaded[0].get("filename"));

    Row parameters = new Row();
    parameters.set("AttachmentId", uploaded[0].get("id"));
    // The folder's name has a dot; the trailing separator still marks it as a folder.
    Files.createDirectory(dir.resolve("my.dir"));
    parameters.set("FileLocation", dir.resolve("my.dir") + "/");
    Settings download = new Settings(settings, parameters);
    new AttachmentDownloader().execute(download);
    assertArrayEquals(data, Files.readAllBytes(dir.resolve("my.dir").resolve("data.bin")));
    assertEquals("True", download.getOutput().getRows().get(0).get("Success"));
  }

  @Test
  void aRateLimitedRequestIsSentAgainAfterTheResetTime() throws Exception {
    AtomicInteger calls = new AtomicInteger();
    HttpServer limited = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    limited.createContext("/", exchange -> {
      byte[] body = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
      if (calls.incrementAndGet() == 1) {
        // The server writes the header name in its own case, as HTTP allows.
        exchange.getResponseHeaders().add("x-ratelimit-reset", Instant.now().plusSeconds(3).truncatedTo(ChronoUnit.SECONDS).toString());
        exchange.sendResponseHeaders(429, -1);
      } else {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
      }
      exchange.close();
    });
    limited.start();
    try {
      Row parameters = new Row();
      parameters.set("url", "http://127.0.0.1:" + limited.getAddress().getPort() + "/rest/api/2/myself");
      long start = System.currentTimeMillis();
      Row[] rows = settings("token").execute(new JiraDataConnection(), parameters);
      // Without the header the wait would be the default of one second.
      assertTrue(System.currentTimeMillis() - start >= 1800);
      assertEquals("true", rows[0].get("ok"));
      assertEquals(2, calls.get());
    } finally {
      limited.stop(0);
    }
  }
}
