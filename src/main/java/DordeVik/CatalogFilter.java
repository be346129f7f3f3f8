package DordeVik;

/**
 * A filter over the catalogs a connection shows, set on the connection by a host.
 */
public interface CatalogFilter {
}
