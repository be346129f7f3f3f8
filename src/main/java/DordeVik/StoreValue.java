package DordeVik;

/**
 * A value kept in a KeyValueStore; it is cleared when the store drops it (an error in clearing
 * is passed over by the store).
 */
public interface StoreValue {
  void clear() throws Exception;
}
