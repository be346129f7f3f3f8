package DordeVik;

/**
 * The SSH client component that the file transfer clients are built on: BaseSession with the
 * running of one action at a time in the calling thread (prepareAction, finishAction), its
 * event pump, settings read through handleProperty, and its shutdown.
 */
abstract class SshClient extends BaseSession {
  static final byte[] EMPTY_HANDLE = new byte[0];
  static final String ROOT_PATH = "/";

  /**
   * Whether streams a caller hands in are closed after a transfer.
   */
  protected boolean closeStreams = true;
  protected boolean sendPaused = false;
  protected boolean shuttingDown = false;
  private boolean autoAck = true;
  private Thread eventThread = null;

  SshClient(Object owner, Object handler) {
    super(owner, handler);
  }

  public void setOwner(Object owner) {
    this.owner = owner;
    setListener(owner);
  }

  /**
   * An interactive client takes events as they come; one that is not waits for them.
   */
  public void setInteractive(boolean interactive) {
    setSynchronousMode(!interactive);
  }

  /**
   * Sending is flushed after each packet already; the switch stays for the callers that set it.
   */
  public void setAutoFlush(boolean autoFlush) {
    if (autoFlush && isConnected())
      flush();
  }

  /**
   * When off, new channels do not open their window again once the peer has filled it.
   */
  public void setAutoAck(boolean autoAck) {
    this.autoAck = autoAck;
  }

  @Override
  protected SshChannel createChannel(SshTransport link, String type, String id) {
    SshChannel channel = super.createChannel(link, type, id);
    channel.setAcceptData(autoAck);
    return channel;
  }

  /**
   * Connects and signs in.
   */
  protected void openConnection() {
    if (!isConnected())
      setConnected(true);
  }

  /**
   * Called before an action runs, in the thread that runs it.
   */
  protected void prepareAction() {
    eventThread = Thread.currentThread();
    dispatchPending();
  }

  protected void finishAction() {
    eventThread = null;
    if (isConnected())
      flush();
  }

  /**
   * The thread that runs the events of the current action.
   */
  Thread getEventThread() {
    return eventThread;
  }

  /**
   * Takes the events that come within a moment; fails after the timeout without traffic.
   */
  void processEvents() {
    pollEvents(10);
    checkIdle();
  }

  /**
   * Delivers what has arrived, without waiting.
   */
  void dispatchEvents() {
    dispatchPending();
  }

  /**
   * Takes events for the milliseconds.
   */
  void pause(int millis) {
    pollEvents(millis);
  }

  /**
   * The type of a received packet.
   */
  static int packetType(TarInput packet) {
    return messageType(packet);
  }

  protected boolean canSend() {
    return isConnected() && isSessionActive() && !isRekeyPending();
  }

  public void interrupt() throws CryptoException {
    stop();
  }

  /**
   * Wakes the threads that wait on the client.
   */
  void stop() {
    ChannelLock.wake(lock);
  }

  /**
   * Closes the connection; channel closes met meanwhile start no other shutdown.
   */
  void shutdown(boolean graceful, boolean silent) {
    shuttingDown = true;
    try {
      closeConnection(graceful, silent);
    } finally {
      shuttingDown = false;
    }
  }

  @Override
  protected String config(PropertyReader pr) throws FileException {
    return handleProperty(pr);
  }

  /**
   * Answers the settings of the client; subclasses answer theirs first.
   */
  protected String handleProperty(PropertyReader pr) throws FileException {
    return super.config(pr);
  }

  public abstract String getStatusText();

  /**
   * A message for the user from a channel.
   */
  public abstract void onChannelMessage(String messageId, int type, String displayLine, String logLine);
}
