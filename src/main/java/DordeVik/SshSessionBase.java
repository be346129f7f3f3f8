package DordeVik;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The TCP client under the SSH transport. It connects to the remote host and port, sends bytes,
 * and delivers what it receives to dataReceived. Events are handled in the calling thread: every
 * wait (waitForEvent, doEvents) reads the socket and delivers the bytes, or gives up after the
 * timeout. Line mode reads the text lines of a version exchange instead; bytes read past a line
 * stay for dataReceived. A subclass answers the events through the on and fire hooks.
 */
abstract class SshSessionBase extends Constants {
  static final byte[] LINE_BREAK = { 13, 10 };

  /**
   * Idle timeouts are given in seconds.
   */
  static final int idleTimeoutUnit = 1000;

  /**
   * The monitor that guards the session's state.
   */
  protected final Object lock = new Object();

  protected Object handler;
  protected SocketFactory options = new DefaultSocketFactory();
  private SocketFactory socketFactory;
  private Socket socket;
  private InputStream input;
  private OutputStream output;
  private String host = "";
  private int port = 0;
  private int defaultPort = 0;
  private int timeout = 60;
  private boolean tcpNoDelay = false;
  private boolean tcpKeepAlive = true;
  private int packetBufferSize = 65536;
  private boolean receiveEnabled = false;
  private boolean synchronousMode = true;
  private boolean singleLineMode = false;
  private byte[] lineTerminator = LINE_BREAK;
  private byte[] pending = EMPTY_BYTES;
  private int bytesSent = 0;
  private String charset = "UTF8";
  private FileException reportedError = null;
  private long lastActivity = 0;

  SshSessionBase(Object owner, Socket socket, Object handler) {
    super(owner);
    this.handler = handler;
    this.socketFactory = options;
    if (socket != null)
      attach(socket);
    initDefaults();
  }

  /**
   * Sets the defaults of a subclass, such as its port.
   */
  protected void initDefaults() {
  }

  protected void setDefaultPort(int port) {
    defaultPort = port;
    if (this.port == 0)
      this.port = port;
  }

  public void setListener(Object listener) {
    handler = listener;
  }

  // ---- settings

  public String remoteHost() {
    return host;
  }

  public int remotePort() {
    return port;
  }

  public String getRemoteHost() {
    return host;
  }

  public int getRemotePort() {
    return port;
  }

  public void setRemoteHost(String host) {
    this.host = host;
  }

  public void setRemotePort(int port) {
    this.port = port;
  }

  /**
   * The address of the connected host.
   */
  public String getRemoteIp() {
    return socket == null ? "" : socket.getInetAddress().getHostAddress();
  }

  public void setTcpNoDelay(boolean value) {
    tcpNoDelay = value;
  }

  public void setTcpKeepAlive(boolean value) {
    tcpKeepAlive = value;
  }

  public void setPacketBufferSize(int size) {
    packetBufferSize = size;
  }

  /**
   * Seconds that a wait may last; 0 waits without limit.
   */
  public void setTimeout(int seconds) {
    timeout = seconds;
  }

  public int getTimeout() {
    return timeout;
  }

  /**
   * While receiving is off, received bytes are kept until it is on again.
   */
  public void setReceiveEnabled(boolean value) {
    receiveEnabled = value;
  }

  /**
   * In synchronous mode a wait blocks until something arrives; otherwise it only takes what is
   * there.
   */
  public void setSynchronousMode(boolean value) {
    synchronousMode = value;
  }

  public String getCharset() {
    return charset;
  }

  public void setCharset(String charset) {
    this.charset = charset;
  }

  public int getLogLevel() {
    return 1;
  }

  public void setLogLevel(int level) {
  }

  /**
   * True when passwords are hidden from the logged packets.
   */
  public boolean isMaskPasswords() {
    return true;
  }

  /**
   * Reads ("Name") or sets ("Name=value") a setting through the session's chain of settings.
   */
  @Override
  public String config(String setting) {
    return config(new PropertyReader(setting));
  }

  protected String config(PropertyReader pr) throws FileException {
    return configure(pr);
  }

  /**
   * Takes the factory whose socket options the next connection gets.
   */
  protected void applyOptions(SocketFactory factory) {
    socketFactory = factory;
  }

  /**
   * Returns the settings to their defaults.
   */
  public void reset() {
    closeSocket();
    host = "";
    port = defaultPort;
    timeout = 60;
    receiveEnabled = false;
  }

  // ---- connection

  public boolean isConnected() {
    return socket != null;
  }

  /**
   * Connects, or closes the connection.
   */
  public void setConnected(boolean value) {
    if (value)
      startTransport(true, true);
    else
      closeConnection(false, false);
  }

  /**
   * Drops what an earlier connection left: its socket, bytes kept and line mode.
   */
  protected void resetTransport() {
    closeSocket();
    pending = EMPTY_BYTES;
    singleLineMode = false;
    lineTerminator = LINE_BREAK;
  }

  /**
   * Opens the TCP connection to the remote host and port when connect is set, and raises the
   * connected event when notify is set.
   */
  protected void startTransport(boolean connect, boolean notify) {
    if (connect && socket == null) {
      try {
        Socket s = new Socket();
        s.setTcpNoDelay(tcpNoDelay);
        s.setKeepAlive(tcpKeepAlive);
        socketFactory.applyReceiveBuffer(s, packetBufferSize);
        socketFactory.applySendBuffer(s, packetBufferSize);
        s.connect(new InetSocketAddress(host, port), timeout * 1000);
        attach(s);
        lastActivity = System.currentTimeMillis();
      } catch (IOException ex) {
        throw new FileException(ex, 1036, "Cannot connect to " + host + ":" + port + ": " + ex.getMessage());
      }
    }
    if (notify)
      onConnected(0, "Connected to " + host + ":" + port + ".");
  }

  private void attach(Socket s) {
    try {
      socket = s;
      input = s.getInputStream();
      output = s.getOutputStream();
    } catch (IOException ex) {
      throw new FileException(ex, 1036, "Cannot use the connection: " + ex.getMessage());
    }
  }

  private void closeSocket() {
    if (socket != null) {
      try {
        socket.close();
      } catch (IOException ex) {
        // closed anyway
      }
      socket = null;
    }
  }

  /**
   * Closes the connection, unless it is closed already; silent closes raise no event.
   */
  void closeConnection(boolean graceful, boolean silent) {
    if (socket == null)
      return;
    if (graceful)
      flush();
    closeSocket();
    if (!silent)
      onDisconnected(0, "Connection closed.");
  }

  /**
   * Called before the protocol's handshake starts on a new connection.
   */
  protected void beforeHandshake() {
  }

  // ---- sending

  /**
   * Sends the bytes; the flags are not used by a plain TCP connection.
   */
  void sendBytes(byte[] data, int offset, int length, int flags) {
    if (output == null)
      throw new FileException(1001, "Cannot send: not connected.");
    try {
      output.write(data, offset, length);
      output.flush();
      bytesSent = length;
      lastActivity = System.currentTimeMillis();
    } catch (IOException ex) {
      throw new FileException(ex, 1000, "Cannot send: " + ex.getMessage());
    }
  }

  /**
   * Sends without waiting where the connection allows it; a plain socket sends everything.
   */
  void sendNonBlocking(byte[] data, int offset, int length) {
    sendBytes(data, offset, length, 0);
  }

  void sendBuffered(byte[] data, int flags) {
    sendBytes(data, 0, data.length, flags);
  }

  /**
   * The bytes the last send wrote.
   */
  int getBytesSent() {
    return bytesSent;
  }

  void flush() {
    try {
      if (output != null)
        output.flush();
    } catch (IOException ex) {
      throw new FileException(ex, 1000, "Cannot send: " + ex.getMessage());
    }
  }

  // ---- line mode

  public void setSingleLineMode(boolean value) {
    singleLineMode = value;
  }

  public boolean isSingleLineMode() {
    return singleLineMode;
  }

  public void setLineTerminator(byte[] terminator) {
    lineTerminator = terminator;
  }

  /**
   * Sends the text and the line terminator.
   */
  public void writeLine(String text) {
    byte[] line = text.getBytes(StandardCharsets.ISO_8859_1);
    byte[] data = Arrays.copyOf(line, line.length + lineTerminator.length);
    System.arraycopy(lineTerminator, 0, data, line.length, lineTerminator.length);
    sendBytes(data, 0, data.length, 0);
  }

  /**
   * Reads one line, without its LF or CR LF, of at most max characters.
   */
  public String readLine(int max) {
    StringBuilder line = new StringBuilder();
    while (true) {
      if (pending.length == 0 && !read(timeout * 1000))
        throw new FileException(1001, isConnected() ? "Timeout while reading a line." : "The remote host closed the connection.");
      int end = 0;
      while (end < pending.length && pending[end] != '\n' && line.length() + end < max)
        end++;
      line.append(new String(pending, 0, end, StandardCharsets.ISO_8859_1));
      boolean complete = end < pending.length;
      pending = Arrays.copyOfRange(pending, Math.min(pending.length, end + (complete && pending[end] == '\n' ? 1 : 0)), pending.length);
      if (complete) {
        int length = line.length();
        return length > 0 && line.charAt(length - 1) == '\r' ? line.substring(0, length - 1) : line.toString();
      }
    }
  }

  // ---- events

  /**
   * Reads what arrives within the milliseconds into the bytes kept; false when nothing came.
   */
  private boolean read(int millis) {
    if (socket == null)
      return false;
    try {
      socket.setSoTimeout(Math.max(1, millis));
      byte[] buffer = new byte[packetBufferSize];
      int count = input.read(buffer);
      if (count < 0) {
        closeConnection(false, false);
        return false;
      }
      byte[] joined = Arrays.copyOf(pending, pending.length + count);
      System.arraycopy(buffer, 0, joined, pending.length, count);
      pending = joined;
      lastActivity = System.currentTimeMillis();
      return true;
    } catch (SocketTimeoutException ex) {
      return false;
    } catch (IOException ex) {
      closeConnection(false, false);
      return false;
    }
  }

  /**
   * Delivers the bytes kept, when receiving is on and no line is being read.
   */
  public void dispatchPending() {
    if (pending.length > 0 && receiveEnabled && !singleLineMode) {
      byte[] data = pending;
      pending = EMPTY_BYTES;
      dataReceived(data, false);
    }
  }

  /**
   * Waits up to the milliseconds for bytes and delivers them; then checks the timeouts.
   */
  void pollEvents(int millis) throws FileException {
    if (pending.length == 0 && receiveEnabled && !singleLineMode)
      read(millis);
    dispatchPending();
    checkTimeouts((int) (System.currentTimeMillis() / 1000));
    throwReportedError();
  }

  /**
   * Waits for the next event: bytes from the host, which are delivered, or the end of the
   * connection. When nothing has been sent or received for the timeout, the wait fails.
   */
  public void waitForEvent() {
    if (!synchronousMode || pending.length > 0 || !receiveEnabled) {
      pollEvents(pending.length > 0 || !receiveEnabled ? 0 : 10);
      if (!receiveEnabled)
        ChannelLock.waitFor(lock, 10);
      return;
    }
    while (isConnected() && pending.length == 0) {
      checkIdle();
      read(1000);
      checkTimeouts((int) (System.currentTimeMillis() / 1000));
      throwReportedError();
    }
    dispatchPending();
    throwReportedError();
  }

  /**
   * Fails when nothing has been sent or received for the timeout (0 waits without limit).
   */
  void checkIdle() {
    if (timeout > 0 && System.currentTimeMillis() - lastActivity > timeout * 1000L)
      throw new FileException(1035, "Timeout: no answer from " + host + " in " + timeout + " seconds.");
  }

  public void doEvents() {
    waitForEvent();
  }

  /**
   * Checks the timeouts of the connection; tick is the time in seconds.
   */
  void checkTimeouts(int tick) throws FileException {
  }

  /**
   * Receives the bytes that arrived; isLast marks the end of the connection.
   */
  public abstract void dataReceived(byte[] data, boolean isLast);

  public void onConnected(int code, String description) {
    fireConnected(code, description);
  }

  public void onDisconnected(int code, String description) {
    fireDisconnected(code, description);
  }

  /**
   * Called when the connection can take data again after a send that would have blocked.
   */
  public void onReadyToSend() {
  }

  /**
   * Called when a TLS handshake over this connection has ended; a failure is reported.
   */
  void onHandshakeFinished(FileException error) {
    if (error != null)
      reportError(error);
  }

  /**
   * Reports an error met while handling what arrived; the wait that delivered it ends with it.
   */
  public void reportError(Exception ex) {
    if (reportedError == null)
      reportedError = ex instanceof FileException ? (FileException) ex : new FileException(ex);
    fireError(FileException.codeOf(ex), FileException.messageOf(ex));
  }

  private void throwReportedError() {
    FileException error = reportedError;
    reportedError = null;
    if (error != null)
      throw error;
  }

  public void fireConnected(int code, String description) {
  }

  public void fireDisconnected(int code, String description) {
  }

  public void fireError(int code, String message) {
  }

  protected void fireInfo(String message) {
  }

  public void fireStatus(int code, String security, String description) {
  }

  /**
   * Logs a message of the level and category.
   */
  public void fireLog(int level, String message, String category) {
    fireLog(category, level, message, "");
  }

  public void fireLog(String category, int level, String message, String extra) {
  }
}
