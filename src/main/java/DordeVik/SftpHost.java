package DordeVik;

/**
 * The SSH client as an SFTP channel sees it: the session it runs on, the listener it reports to,
 * the encoding of remote names, and the log of its packets.
 */
abstract class SftpHost extends SshClient implements TransferListener {
  private int requestCount = 0;

  SftpHost(Object owner, Object handler) {
    super(owner, handler);
  }

  public String getEncoding() {
    return getCharset();
  }

  public void setEncoding(String encoding) {
    setCharset(encoding);
  }

  public abstract void logPacket(TarInput packet, boolean outgoing);

  public String newRequestId() {
    return "" + ++requestCount;
  }

  public boolean shouldCloseStreams() {
    return closeStreams;
  }

  public void fireWarning(int code, String message) {
    logInfo("Warning [" + code + "]: " + message);
  }
}
