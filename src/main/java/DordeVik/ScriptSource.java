package DordeVik;

/**
 * A table script as the source of a page task: the script and the method it is run for (GET,
 * POST, MERGE or DELETE).
 */
public class ScriptSource {
  private final Script script;
  private final String method;

  public ScriptSource(Script script, String method) {
    this.script = script;
    this.method = method;
  }

  public Script getScript() {
    return this.script;
  }

  public String getMethod() {
    return this.method;
  }
}
