package DordeVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.x500.X500Principal;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TlsConnection in both roles against the JDK's TLS on 127.0.0.1, with an RSA certificate for
 * "localhost" under an intermediate and a root authority made here. A pump feeds the socket's
 * bytes to the engine and writes the engine's records to the socket.
 */
class TlsConnectionTest {
  static {
    // The engine sends no extended_master_secret (RFC 7627), without which the JDK's server
    // resumes no session unless this is off.
    System.setProperty("jdk.tls.useExtendedMasterSecret", "false");
  }

  static final String PASSWORD = "secret";
  @TempDir
  static File dir;
  static File keyStore;
  static File trustStore;
  static SSLContext jdk;

  /**
   * A certificate valid for a day; a CA certificate has the basic constraints of one.
   */
  static X509Certificate certificate(String subject, KeyPair keys, String issuer, KeyPair issuerKeys, boolean ca) throws Exception {
    JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Principal(issuer),
        BigInteger.valueOf(System.nanoTime()), new Date(System.currentTimeMillis() - 60000),
        new Date(System.currentTimeMillis() + 86400000L), new X500Principal(subject), keys.getPublic());
    builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
    return new JcaX509CertificateConverter().getCertificate(
        builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKeys.getPrivate())));
  }

  /**
   * The server's certificate for "localhost" is issued by an intermediate authority, and that by
   * the trusted root; the server sends the leaf and the intermediate.
   */
  @BeforeAll
  static void makeCertificates() throws Exception {
    KeyPair rootKeys = CmsTest.rsa();
    KeyPair intermediateKeys = CmsTest.rsa();
    KeyPair keys = CmsTest.rsa();
    X509Certificate root = certificate("CN=Test Root", rootKeys, "CN=Test Root", rootKeys, true);
    X509Certificate intermediate = certificate("CN=Test Intermediate", intermediateKeys, "CN=Test Root", rootKeys, true);
    X509Certificate certificate = certificate("CN=localhost", keys, "CN=Test Intermediate", intermediateKeys, false);
    KeyStore store = KeyStore.getInstance("PKCS12");
    store.load(null, null);
    store.setKeyEntry("server", keys.getPrivate(), PASSWORD.toCharArray(), new Certificate[] { certificate, intermediate, root });
    keyStore = new File(dir, "server.p12");
    try (FileOutputStream out = new FileOutputStream(keyStore)) {
      store.store(out, PASSWORD.toCharArray());
    }
    trustStore = new File(dir, "trusted.pem");
    Files.writeString(trustStore.toPath(), CmsTest.pem("CERTIFICATE", root.getEncoded()));
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("PKIX");
    keyManagers.init(store, PASSWORD.toCharArray());
    KeyStore trusted = KeyStore.getInstance("PKCS12");
    trusted.load(null, null);
    trusted.setCertificateEntry("root", root);
    TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
    trustManagers.init(trusted);
    jdk = SSLContext.getInstance("TLS");
    jdk.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
  }

  /**
   * The engine's listener over a socket: a reader thread feeds what arrives to the engine.
   */
  static class Pump implements TlsListener {
    final TlsConnection tls;
    final Socket socket;
    final ByteArrayOutputStream received = new ByteArrayOutputStream();
    final CountDownLatch handshake = new CountDownLatch(1);
    final CountDownLatch closed = new CountDownLatch(1);
    volatile FileException failure;

    Pump(TlsConnection tls, Socket socket) {
      this.tls = tls;
      this.socket = socket;
    }

    void start() throws Exception {
      tls.beginHandshake(this);
      Thread reader = new Thread(() -> {
        byte[] buffer = new byte[4096];
        try (InputStream in = socket.getInputStream()) {
          for (int n; (n = in.read(buffer)) > 0; )
            tls.feedData(buffer, 0, n);
        } catch (FileException e) {
          failure = e;
        } catch (IOException e) {
          // the socket closed
        }
      });
      reader.setDaemon(true);
      reader.start();
      assertTrue(handshake.await(20, TimeUnit.SECONDS));
    }

    public void write(byte[] data, int offset, int length, int writeMode, int total) {
      try {
        socket.getOutputStream().write(data, offset, length);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }

    public int onDataReceived(byte[] data, int offset, int length) {
      synchronized (received) {
        received.write(data, offset, length);
        received.notifyAll();
      }
      return length;
    }

    public void onDataSent(byte[] data) {
    }

    public void onError(FileException error) {
      failure = error;
    }

    public void handshakeEnded() {
      handshake.countDown();
    }

    public void setConnected(boolean connected) {
      closed.countDown();
    }

    public void waitForHandshake() {
      try {
        handshake.await(20, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }

    /**
     * Sends a line and waits for the peer's line.
     */
    String exchange(String line) throws Exception {
      byte[] bytes = (line + "\n").getBytes(StandardCharsets.UTF_8);
      tls.sendData(bytes, 0, bytes.length, 0);
      synchronized (received) {
        long end = System.currentTimeMillis() + 20000;
        while (!received.toString(StandardCharsets.UTF_8).endsWith("\n") && System.currentTimeMillis() < end)
          received.wait(1000);
        String text = received.toString(StandardCharsets.UTF_8);
        received.reset();
        return text;
      }
    }
  }

  static SSLServerSocket listen(String protocol) throws IOException {
    SSLServerSocket server = (SSLServerSocket) jdk.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
    server.setEnabledProtocols(new String[] { protocol });
    return server;
  }

  /**
   * The JDK's side of a connection: answers a line with a line, then reads on to the end.
   * Gives the protocol, the session id, the line, and how the stream ended.
   */
  static String answer(SSLSocket socket) {
    try (socket) {
      InputStream in = socket.getInputStream();
      ByteArrayOutputStream line = new ByteArrayOutputStream();
      for (int b; (b = in.read()) != '\n'; )
        line.write(b);
      socket.getOutputStream().write("hello from jdk\n".getBytes(StandardCharsets.UTF_8));
      String end = in.read() == -1 ? "closed" : "more data";
      return socket.getSession().getProtocol() + " " + ByteArrays.toHex(socket.getSession().getId()) + " " + line + " " + end;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  static CompletableFuture<String> serve(SSLServerSocket server) {
    return CompletableFuture.supplyAsync(() -> {
      try {
        return answer((SSLSocket) server.accept());
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    });
  }

  static Pump connect(int port, Object session) throws Exception {
    TlsConnection tls = new TlsConnection(true, 0);
    tls.setServerName("localhost");
    tls.setTrustStore(trustStore.getPath());
    tls.setSession(session);
    Pump pump = new Pump(tls, new Socket(InetAddress.getLoopbackAddress(), port));
    pump.start();
    assertNull(pump.failure);
    return pump;
  }

  /**
   * As client: the handshake, a line each way, and close_notify, which the JDK reads as the end.
   */
  static void clientSession(String protocol) throws Exception {
    try (SSLServerSocket server = listen(protocol)) {
      CompletableFuture<String> peer = serve(server);
      Pump pump = connect(server.getLocalPort(), null);
      assertEquals("hello from jdk\n", pump.exchange("hello from engine"));
      pump.tls.close();
      assertTrue(peer.get(20, TimeUnit.SECONDS).matches(protocol + " \\w+ hello from engine closed"));
    }
  }

  @Test
  void clientTls12WithJdkServer() throws Exception {
    clientSession("TLSv1.2");
  }

  @Test
  void clientTls13WithJdkServer() throws Exception {
    clientSession("TLSv1.3");
  }

  /**
   * A TLS 1.2 server signing its DHE key exchange with SHA-384 (rsa_pkcs1_sha384, the first
   * scheme the client lists) is verified with that hash.
   */
  @Test
  void clientVerifiesDheKeyExchangeSignedWithSha384() throws Exception {
    try (SSLServerSocket server = listen("TLSv1.2")) {
      server.setEnabledCipherSuites(new String[] { "TLS_DHE_RSA_WITH_AES_128_GCM_SHA256" });
      CompletableFuture<String> peer = serve(server);
      TlsConnection tls = new TlsConnection(true, 0);
      tls.setServerName("localhost");
      tls.setTrustStore(trustStore.getPath());
      tls.setProtocolFlags(0xc00);
      tls.setSignatureAlgorithms("sha384-rsa,sha256-rsa");
      Pump pump = new Pump(tls, new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()));
      pump.start();
      assertNull(pump.failure);
      assertEquals("hello from jdk\n", pump.exchange("hello from engine"));
      tls.close();
      assertTrue(peer.get(20, TimeUnit.SECONDS).startsWith("TLSv1.2 "));
    }
  }

  /**
   * As server: the JDK client's handshake, a line each way, and the client's close_notify.
   */
  static void serverSession(String protocol) throws Exception {
    try (ServerSocket listener = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
      CompletableFuture<String> peer = CompletableFuture.supplyAsync(() -> {
        try (SSLSocket socket = (SSLSocket) jdk.getSocketFactory().createSocket(InetAddress.getLoopbackAddress(), listener.getLocalPort())) {
          socket.setEnabledProtocols(new String[] { protocol });
          socket.getOutputStream().write("hello from jdk\n".getBytes(StandardCharsets.UTF_8));
          ByteArrayOutputStream line = new ByteArrayOutputStream();
          for (int b; (b = socket.getInputStream().read()) != '\n'; )
            line.write(b);
          return socket.getSession().getProtocol() + " " + line;
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      });
      TlsConnection tls = new TlsConnection(false, 0);
      tls.setCertificate(new Context(2, keyStore.getPath(), PASSWORD, "*"));
      Pump pump = new Pump(tls, listener.accept());
      pump.start();
      assertEquals("hello from jdk\n", pump.exchange("hello from engine"));
      assertEquals(protocol + " hello from engine", peer.get(20, TimeUnit.SECONDS));
      assertTrue(pump.closed.await(20, TimeUnit.SECONDS));
    }
  }

  @Test
  void serverTls12WithJdkClient() throws Exception {
    serverSession("TLSv1.2");
    assertEquals(271, assertThrows(FileException.class, () -> new Context(2, keyStore.getPath(), "wrong", "*")).getCode());
  }

  @Test
  void serverTls13WithJdkClient() throws Exception {
    serverSession("TLSv1.3");
  }

  /**
   * A ClientHello whose supported_versions lists a GREASE value (RFC 8701) before TLS 1.3 and 1.2,
   * as browsers send it, gets TLS 1.3.
   */
  @Test
  void serverIgnoresGreaseVersion() throws Exception {
    ByteArrayOutputStream sent = new ByteArrayOutputStream();
    TlsConnection tls = new TlsConnection(false, 0);
    tls.setCertificate(new Context(2, keyStore.getPath(), PASSWORD, "*"));
    tls.beginHandshake(new Pump(tls, null) {
      public void write(byte[] data, int offset, int length, int writeMode, int total) {
        sent.write(data, offset, length);
      }
    });
    byte[] hello = ByteArrays.fromHex("1603010076010000720303" + "00".repeat(33) + "00041301009c01000045"
        + "002b0007060a0a03040303" + "000a00040002001d" + "003300260024001d0020" + "09".repeat(32) + "000d000400020804");
    tls.feedData(hello, 0, hello.length);
    assertTrue(ByteArrays.toHex(sent.toByteArray()).contains("002b00020304")); // ServerHello selects TLS 1.3
  }

  /**
   * Without the certificate in a trust store and with no verify flag that accepts an untrusted
   * root, the handshake ends with the engine's error and the JDK server hears certificate_unknown.
   */
  @Test
  void untrustedServerCertificateEndsHandshake() throws Exception {
    try (SSLServerSocket server = listen("TLSv1.3")) {
      CompletableFuture<String> peer = serve(server);
      TlsConnection tls = new TlsConnection(true, 0);
      tls.setServerName("localhost");
      Pump pump = new Pump(tls, new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()));
      pump.start();
      assertEquals(280, pump.failure.getCode());
      assertEquals("Server certificate validation failed. Connection aborted.", pump.failure.getMessage());
      ExecutionException refused = assertThrows(ExecutionException.class, () -> peer.get(20, TimeUnit.SECONDS));
      assertTrue(refused.getCause().getMessage().contains("certificate_unknown"), refused.getCause().getMessage());
    }
  }

  /**
   * A second connection given the first one's session resumes it by its id: the JDK server
   * gives both connections the same session.
   */
  @Test
  void resumesTls12SessionById() throws Exception {
    try (SSLServerSocket server = listen("TLSv1.2")) {
      CompletableFuture<String> first = serve(server);
      Pump pump = connect(server.getLocalPort(), null);
      assertEquals("hello from jdk\n", pump.exchange("first"));
      pump.tls.close();
      String firstSession = first.get(20, TimeUnit.SECONDS).split(" ")[1];
      SessionEntry session = (SessionEntry) pump.tls.getSession();

      CompletableFuture<String> second = serve(server);
      Pump resumed = connect(server.getLocalPort(), session);
      assertEquals("hello from jdk\n", resumed.exchange("second"));
      resumed.tls.close();
      assertEquals("TLSv1.2 " + firstSession + " second closed", second.get(20, TimeUnit.SECONDS));
      assertArrayEquals(session.sessionId(), ((SessionEntry) resumed.tls.getSession()).sessionId());
      assertEquals(firstSession, ByteArrays.toHex(session.sessionId()));
    }
  }
}
