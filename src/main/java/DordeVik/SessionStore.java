package DordeVik;

/**
 * Keeps values in a KeyValueStore: the connection's, for the life of the connection (the calls
 * with Settings), or the one an operation's settings keep for the run of the operation
 * (getStore).
 */
public class SessionStore {
  static final String STORE = "RequestStore";

  /**
   * Stores the value under the name; null removes it.
   */
  public static void set(KeyValueStore store, String name, Object value) {
    if (value == null) {
      store.remove(name);
    } else {
      store.put(name, new Slot(value));
    }
  }

  public static void put(KeyValueStore store, String name, Object value) {
    set(store, name, value);
  }

  /** Stores the value for the life of the connection of the settings. */
  public static void put(Settings settings, String name, Object value) {
    set(connectionStore(settings), name, value);
  }

  /** The value stored under the name, or null. */
  public static Object get(KeyValueStore store, String name) {
    StoreValue value = store.get(name);
    return value instanceof Slot ? ((Slot)value).value : null;
  }

  /** The value stored for the life of the connection of the settings, or null. */
  public static Object get(Settings settings, String name) {
    return get(connectionStore(settings), name);
  }

  /** The store of the connection ("connection") of the settings; without one, the operation's. */
  private static KeyValueStore connectionStore(Settings settings) {
    Object connection = settings.getObject("connection");
    return connection instanceof CoreJiraConnection ? ((CoreJiraConnection)connection).getPseudoTableSettings() : getStore(settings);
  }

  /** The store of the operation the settings run, made with the first call. */
  public static KeyValueStore getStore(Settings settings) {
    KeyValueStore store = (KeyValueStore)settings.getObject(STORE);
    if (store == null) {
      store = new DefaultKeyValueStore(null);
      settings.setAttribute(STORE, store);
    }
    return store;
  }

  static class Slot implements StoreValue {
    Object value;

    Slot(Object value) {
      this.value = value;
    }

    public void clear() {
      this.value = null;
    }
  }
}
