package DordeVik;

import java.util.Hashtable;

/**
 * The statements running in the process, by query id, with the time each started and whether it
 * is active.
 */
public class QueryRegistry {
  private static final Hashtable<String, Object[]> queries = new Hashtable<String, Object[]>();
  private static int lastId;

  /** Registers a statement and returns its new query id. */
  public static synchronized String register(BaseStatement statement, DateTimeValue started) {
    String id = "Q" + (++lastId);
    queries.put(id, new Object[] { statement, started, Boolean.FALSE });
    return id;
  }

  public static void setActive(String id, boolean active) {
    Object[] query = queries.get(id);
    if (query != null)
      query[2] = Boolean.valueOf(active);
  }

  public static void unregister(String id) {
    queries.remove(id);
  }
}
