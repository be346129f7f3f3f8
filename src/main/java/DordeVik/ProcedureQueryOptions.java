package DordeVik;

/**
 * How a stored procedure listing is fetched.
 */
public class ProcedureQueryOptions {
  /** Query the source once per resolved catalog/schema pair. */
  public boolean expandCatalogSchemas;

  public boolean includeHidden;

  public boolean sort;

  /** Take the name arguments as names, not as LIKE patterns. */
  public boolean exactMatch;
}
