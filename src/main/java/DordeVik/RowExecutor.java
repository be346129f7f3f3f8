package DordeVik;

import java.util.Hashtable;

/**
 * The executor that runs a statement row by row; it takes handlers by number.
 */
public class RowExecutor extends GeneralExecutor implements ConfigurableExecutor {
  protected Hashtable<Integer, ExecutorHandlers> handlers = new Hashtable<Integer, ExecutorHandlers>();

  public RowExecutor(CoreJiraConnection connection) {
    super(connection);
  }

  @Override
  public void setHandler(int number, ExecutorHandlers handler) {
    this.handlers.put(Integer.valueOf(number), handler);
  }
}
