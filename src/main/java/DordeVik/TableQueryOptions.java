package DordeVik;

/**
 * How a table or view listing is fetched.
 */
public class TableQueryOptions {
  /** Query the source once per resolved catalog/schema pair. */
  public boolean expandCatalogSchemas;

  public boolean includeHidden;

  public boolean sort;

  /** Take the name arguments as names, not as LIKE patterns. */
  public boolean exactMatch;

  /** Query the source once per schema of the BrowsableSchemas setting. */
  public boolean useBrowsableSchemas;
}
