package DordeVik;

/**
 * What the thread is running: the script (routine) and the URL of the request it answers.
 */
public class ScriptContext {
  private static final ThreadLocal<ScriptContext> CURRENT = new ThreadLocal<ScriptContext>();

  private final Routine routine;
  private final String requestUrl;

  public ScriptContext(Routine routine, String requestUrl) {
    this.routine = routine;
    this.requestUrl = requestUrl;
  }

  /** The context of the thread, or null when it runs none. */
  public static ScriptContext current() {
    return CURRENT.get();
  }

  /** Makes the context the thread's; null ends it. */
  public static void setCurrent(ScriptContext context) {
    CURRENT.set(context);
  }

  public Routine getRoutine() {
    return this.routine;
  }

  public String getRequestUrl() {
    return this.requestUrl;
  }
}
