package DordeVik;

/**
 * A "session" channel that hands the data it receives to a subsystem running on it (such as
 * SFTP) and writes the subsystem's data back. Its session is the SftpHost it runs on.
 */
class SessionChannel extends SshChannel {
  /**
   * When set, receiveData gets each data message as it came, its length first; otherwise the
   * data bytes alone.
   */
  protected boolean receiveRaw = false;

  /**
   * The path that paths are taken to be under when they are not joined to a directory.
   */
  protected String rootPath = "/";

  /**
   * An error that the next pass over the requests hands to each of them.
   */
  protected FileException pendingError = null;

  protected boolean initialized = false;

  SessionChannel(String id) {
    super(id);
  }

  SessionChannel(SshTransport link, String type, String id) {
    super(link, type, id);
  }

  public SftpHost getSession() {
    return (SftpHost) link;
  }

  public String getCharset() {
    return link.getCharset();
  }

  protected void writeData(byte[] data, int offset, int length) {
    send(data, offset, length);
  }

  @Override
  public void onData(TarInput data) {
    receiveData(receiveRaw ? data : new TarInput(data.readBytes()));
  }

  /**
   * Takes the data the peer sent.
   */
  protected void receiveData(TarInput data) {
  }

  /**
   * Moves the queued requests on with the data received.
   */
  public void processRequests() {
  }

  /**
   * Runs the channel on the host.
   */
  public void initialize(SftpHost host) {
    link = host;
  }
}
