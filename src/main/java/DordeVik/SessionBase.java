package DordeVik;

/**
 * Base of the sessions that work for a parent frame (the connection). It holds the session's own
 * settings and counts the retries of the call in progress: a call begun again while it is the
 * current call is a retry and uses up one retry, so a failing call is retried a limited number of
 * times.
 */
public abstract class SessionBase {
  /** How often a call may be retried. */
  static final int MAX_RETRIES = 1;

  /** The frame this session works for. */
  protected Frame parent;

  /** The session's own settings, for example "oauthexpiresin". */
  protected Row settings = new Row();

  private CallKind currentCall;

  private int retryCount;

  public SessionBase(Frame parent) {
    this.parent = parent;
  }

  /**
   * Begins a call of the given kind. The same kind as the current call counts as a retry of it;
   * any other kind starts a new call with every retry left.
   */
  protected void beginCall(CallKind kind) {
    if (kind == this.currentCall) {
      if (this.retryCount > 0)
        this.retryCount--; 
    } else {
      this.currentCall = kind;
      this.retryCount = MAX_RETRIES;
    } 
  }

  /** The retries left for the current call. */
  protected int getRetryCount() {
    return this.retryCount;
  }

  /** Ends the current call and drops the session's settings. */
  protected void releaseResources() {
    this.currentCall = null;
    this.retryCount = 0;
    this.settings = new Row();
  }
}
