package DordeVik;

/**
 * Keeps values for the life of a connection in its KeyValueStore.
 */
public class SessionStore {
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
