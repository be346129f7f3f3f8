package DordeVik;

/**
 * Finds the catalogs of a connection by name.
 */
public interface SchemaManager {
  /** The catalog of that name, or null. */
  Catalog findCatalog(String name);
}
