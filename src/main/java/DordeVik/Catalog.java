package DordeVik;

/**
 * A catalog of a connection.
 */
public interface Catalog {
  /** The name of the catalog's schema. */
  String getSchemaName();
}
