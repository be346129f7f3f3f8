package DordeVik;

/**
 * A value kept in a KeyValueStore; it is cleared when the store drops it.
 */
public interface StoreValue {
  void clear();
}
