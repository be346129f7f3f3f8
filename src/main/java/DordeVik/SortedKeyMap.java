package DordeVik;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeMap;

/** A KeyedMap kept sorted by its keys; null keys sort first. */
class SortedKeyMap<K extends SortableKey, V> extends TreeMap<K, V> implements KeyedMap<K, V> {

  public SortedKeyMap() {
    super(new NullSafeKeyComparator());
  }

  @Override
  public Collection<K> keys() {
    return super.keySet();
  }

  @Override
  public Collection<V> values() {
    return super.values();
  }

  /**
   * Only a null first key is handled here; a non-null first key delegates to compareKey, which
   * then has to cope with a null second key itself.
   */
  public static class NullSafeKeyComparator<K extends SortableKey> implements Comparator<K> {
    @Override
    public int compare(K key1, K key2) {
      // A null first key sorts before any non-null key, so null keys come first in the map.
      return key1 == null ? ((key2 == null) ? 0 : -Integer.MAX_VALUE) : key1.compareKey(key2);
    }
  }
}
