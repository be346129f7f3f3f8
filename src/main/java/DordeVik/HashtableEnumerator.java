package DordeVik;

import java.util.Collection;
import java.util.Iterator;

/**
 * Walks a copy of a table's keys or values, under the names of an Iterator and of an Enumeration.
 */
class HashtableEnumerator implements Iterator, KeyEnumeration {
    private final Object[] items;
    private int index = 0;

    HashtableEnumerator(Collection items) {
        this.items = items.toArray();
    }

    public boolean hasNext() {
        return index < items.length;
    }

    public Object next() {
        return items[index++];
    }

    public boolean hasMore() {
        return hasNext();
    }

    public boolean hasMoreElements() {
        return hasNext();
    }

    public Object nextElement() {
        return next();
    }
}
