package DordeVik;

/**
 * An interface for putting, getting, removing and clearing the values of a key-value store.
 *
 */
public interface KeyValueStore {
    /**
     * Puts the key value into the key-value store
     * @param key
     * @param value
     */
    public void put(String key, StoreValue value);
    /**
     * Gets the value from the key-value store by the given key
     * @param key
     * @return The value for the key
     */
    public StoreValue get(String key);
    /**
     * Removes the key from the key-value store
     * @param key
     */
    public void remove(String key);
    /**
     * Clears all the values in the key-value store
     */
    public void clear();
    /**
     * Clears the store and releases what it holds
     */
    public void close();
}
