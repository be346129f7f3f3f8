package DordeVik;

import java.util.Enumeration;

/**
 * The keys of a table, one after the other; HashtableEnumerator gives them.
 */
interface KeyEnumeration extends Enumeration {
    boolean hasMore();

    Object next();
}
