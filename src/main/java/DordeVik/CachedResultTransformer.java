package DordeVik;

/**
 * The live rows of a CACHE, given with what the statement knows of the cached table: the columns
 * it read of it, the computed cache columns, the refresh window in seconds and whether the query
 * is filtered. No setting of the driver turns these on, so the rows pass as they are.
 */
public class CachedResultTransformer extends LimitedOperation {

  public CachedResultTransformer(Operation source, Variable cachedColumns, ParameterList<CaseNode> cacheColumns, int refreshWindow, boolean filtered) {
    super(source, 0);
  }
}
