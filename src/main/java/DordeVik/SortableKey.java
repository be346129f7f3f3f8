package DordeVik;

/**
 * A key that orders itself against another key: negative, zero or positive.
 */
public interface SortableKey {
  int compareKey(SortableKey other);
}
