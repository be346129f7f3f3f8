package DordeVik;

import java.io.Closeable;
import java.util.Vector;

/**
 * One SSH channel (RFC 4254) of a transport: its type, our id and the peer's, the windows and
 * packet sizes of both sides, and the flags that hold back sending while a window or the
 * connection is blocked. The transport opens it and routes its messages; send, sendEof and close
 * write to the peer.
 */
class SshChannel {
  protected SshTransport link;
  protected ChannelSession session = null;
  protected String channelId;
  protected int state = 0;
  protected Closeable stream = null;
  boolean queuePackets = false;

  private String type = "session";
  private int localId;
  private int remoteId;
  private int localWindow;
  private int localMaxPacket;
  private long remoteWindow;
  private int remoteMaxPacket;
  private int blockFlags = 0;
  private int bytesSent = 0;
  private byte[] pendingData = Constants.EMPTY_BYTES;
  private int bufferSize = 0;
  private final ByteComparator buffered = new ByteComparator();
  private final Vector queued = new Vector();
  private int idleTimeout = 0;
  private long idleDeadline = 0;
  private boolean acceptData = true;
  private boolean eofSent = false;
  private boolean closeSent = false;

  SshChannel(String id) {
    this.channelId = id;
  }

  SshChannel(SshTransport link, String type, String id) {
    this(id);
    this.link = link;
    this.type = type;
  }

  /**
   * Our side: the id, the window we grant and the largest packet we take.
   */
  void initLocal(int id, int window, int maxPacket) {
    localId = id;
    localWindow = window;
    localMaxPacket = maxPacket;
  }

  /**
   * The peer's side, from its open or confirmation message.
   */
  void initRemote(int id, long window, int maxPacket) {
    remoteId = id;
    remoteWindow = window;
    remoteMaxPacket = maxPacket;
  }

  public String getId() {
    return channelId;
  }

  public String getChannelId() {
    return channelId;
  }

  public int getLocalId() {
    return localId;
  }

  public int getChannelNumber() {
    return localId;
  }

  public int getRemoteId() {
    return remoteId;
  }

  public int getRemoteChannel() {
    return remoteId;
  }

  public String getType() {
    return type;
  }

  int getLocalWindow() {
    return localWindow;
  }

  void addLocalWindow(int bytes) {
    localWindow += bytes;
  }

  void consumeLocalWindow(int bytes) {
    localWindow -= bytes;
  }

  int getLocalMaxPacket() {
    return localMaxPacket;
  }

  long getRemoteWindow() {
    return remoteWindow;
  }

  void addRemoteWindow(int bytes) {
    remoteWindow += bytes & 0xFFFFFFFFL;
  }

  void consumeRemoteWindow(int bytes) {
    remoteWindow -= bytes;
  }

  /**
   * How much of length bytes may go in one data message: what the peer's window and packet size
   * and our own packet size allow.
   */
  int chunkSize(int length, int maxPacket) {
    return (int) Math.min(Math.min(length, remoteWindow), Math.min(remoteMaxPacket, maxPacket));
  }

  /**
   * True when no flag holds sending back: 1 the peer's window is full, 2 keys are being
   * exchanged, 4 the connection would block.
   */
  boolean canSend() {
    return blockFlags == 0;
  }

  int getBlockFlags() {
    return blockFlags;
  }

  void setBlockFlags(int flags) {
    blockFlags = flags;
  }

  int getBytesSent() {
    return bytesSent;
  }

  void setBytesSent(int count) {
    bytesSent = count;
  }

  byte[] getPendingData() {
    return pendingData;
  }

  void setPendingData(byte[] data, int offset, int length) {
    pendingData = ByteArrays.copyRange(data, offset, length);
  }

  /**
   * When above 0, received data is collected here instead of being handed on.
   */
  int getBufferSize() {
    return bufferSize;
  }

  void bufferData(byte[] data) {
    buffered.writeBlock(data);
  }

  void queuePacket(TarInput packet) {
    queued.addElement(packet);
  }

  /**
   * Seconds without data after which the transport closes the channel; 0 for none.
   */
  int getIdleTimeout() {
    return idleTimeout;
  }

  void setIdleTimeout(int seconds) {
    idleTimeout = seconds;
  }

  long getIdleDeadline() {
    return idleDeadline;
  }

  void setIdleDeadline(long time) {
    idleDeadline = time;
  }

  /**
   * While false, our window is not opened again, so the peer stops sending.
   */
  public boolean isAcceptData() {
    return acceptData;
  }

  public void setAcceptData(boolean value) {
    acceptData = value;
  }

  /**
   * Sends data, in as many messages as the windows need.
   */
  public void send(byte[] data, int offset, int length) {
    link.sendChannelDataBlocking(this, data, offset, length);
  }

  void sendReply(TarInput reply) {
    link.sendPacket(reply);
  }

  /**
   * Tells the peer that no more data comes (SSH_MSG_CHANNEL_EOF), once.
   */
  public void sendEof() {
    if (!eofSent && !closeSent && link != null && link.isConnected()) {
      eofSent = true;
      TarInput eof = SshTransport.newMessage((byte) 96);
      eof.writeInt(remoteId);
      link.sendPacket(eof);
    }
  }

  /**
   * Sends SSH_MSG_CHANNEL_CLOSE, once.
   */
  protected void releaseChannel() {
    if (!closeSent && link != null && link.isConnected()) {
      closeSent = true;
      TarInput close = SshTransport.newMessage((byte) 97);
      close.writeInt(remoteId);
      link.sendPacket(close);
    }
    closeSent = true;
  }

  public void close() {
    releaseChannel();
  }

  public boolean isClosed() {
    return closeSent;
  }

  /**
   * Returns the per-use state to its defaults.
   */
  public void reset() {
    state = 0;
  }

  /**
   * Takes the settings of another channel.
   */
  public void copyFrom(SshChannel other) {
  }

  public void onData(TarInput data) {
  }

  public void onExtendedData(TarInput data) {
  }

  /**
   * A request on the channel; replyRequired says whether it succeeded.
   */
  public void onRequest(String name, TarInput data, boolean[] replyRequired) {
  }
}
