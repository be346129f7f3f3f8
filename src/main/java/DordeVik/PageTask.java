package DordeVik;

import java.util.Hashtable;
import java.util.List;

/**
 * A task that reads the rows of a source (a ScriptSource, or the text of an SQL query) for a
 * request: start opens the source, and collectRows gives the rows. The connection is the one
 * the context holds under "connection".
 */
public abstract class PageTask {
  protected ClientRequest request;
  protected ScriptExecutor context;
  protected Session connection;
  protected Object source;
  protected Hashtable parameters;
  protected PageProviders pageProviders = new PageProviders();

  public PageTask(ClientRequest request, ScriptExecutor context, Object source, Hashtable parameters) {
    this.request = request;
    this.context = context;
    this.connection = context.getConnection();
    this.source = source;
    this.parameters = parameters;
  }

  /** The provider settings the task reads its limits from. */
  protected ProviderDefaults getConfiguration() {
    return ProviderDefaults.INSTANCE;
  }

  public abstract void start() throws Exception;

  public abstract List<DataItem> collectRows() throws EngineException;
}
