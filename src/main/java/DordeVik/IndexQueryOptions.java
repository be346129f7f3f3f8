package DordeVik;

/**
 * How an index listing is fetched.
 */
public class IndexQueryOptions {
  /** Without an exact table name, fetch the indexes table by table. */
  public boolean expandTables;

  public boolean includeHidden;

  public boolean sort;

  /** Take the name arguments as names, not as LIKE patterns. */
  public boolean exactMatch;
}
