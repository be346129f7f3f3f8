package DordeVik;

/**
 * Listens to the pages that a page task reads.
 */
public interface PageListener {
}
