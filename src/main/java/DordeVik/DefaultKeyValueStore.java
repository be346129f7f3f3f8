package DordeVik;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The connection's own key/value store, kept in memory for the life of the connection. Values are
 * cleared when they are removed or replaced, and when the store is cleared or closed.
 */
public class DefaultKeyValueStore implements KeyValueStore {
  private final Hashtable<String, StoreValue> values = new Hashtable<String, StoreValue>();

  private final LogWriter logger;

  public DefaultKeyValueStore(LogWriter logger) {
    this.logger = logger;
  }

  @Override
  public void put(String key, StoreValue value) {
    StoreValue storeValue = (value == null) ? this.values.remove(key) : this.values.put(key, value);
    if (storeValue != null && storeValue != value)
      release(storeValue); 
  }

  @Override
  public StoreValue get(String key) {
    return this.values.get(key);
  }

  @Override
  public void remove(String key) {
    StoreValue storeValue = this.values.remove(key);
    if (storeValue != null)
      release(storeValue); 
  }

  @Override
  public synchronized void clear() {
    Enumeration<StoreValue> enumeration = this.values.elements();
    while (enumeration.hasMoreElements())
      release(enumeration.nextElement()); 
    this.values.clear();
  }

  private static void release(StoreValue value) {
    try {
      value.clear();
    } catch (Exception exception) {}
  }

  @Override
  public void close() {
    int i = this.values.size();
    clear();
    if (this.logger != null)
      this.logger.log(3, "", "Closed the connection key/value store; {0} values released.", new String[] { String.valueOf(i) }); 
  }
}
