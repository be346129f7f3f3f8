package DordeVik;

/**
 * How a column listing is fetched.
 */
public class ColumnQueryOptions {
  /** Without an exact table name, fetch the columns table by table. */
  public boolean expandTables;

  public boolean includeHidden;

  /** Keep pseudo columns. */
  public boolean includeSystemColumns;

  /** Take the name arguments as names, not as LIKE patterns. */
  public boolean exactMatch;

  /** Append the API call columns (ShowAPICallColumn). */
  public boolean includeApiColumns;
}
