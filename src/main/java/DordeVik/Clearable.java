package DordeVik;

/**
 * Another name for StoreValue: a value kept in a KeyValueStore.
 */
public interface Clearable extends StoreValue {
}
