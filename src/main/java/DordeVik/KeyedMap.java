package DordeVik;

import java.util.Collection;

/**
 * A map seen as its keys and its values.
 */
public interface KeyedMap<K, V> {
  Collection<K> keys();

  Collection<V> values();
}
