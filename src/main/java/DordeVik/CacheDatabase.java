package DordeVik;

/**
 * A cache database of the engine's own, which knows its identifier pattern (SYS_SQLINFO). The cache
 * databases of this driver are JDBC databases (JdbcProvider), none of them one of these.
 */
public interface CacheDatabase extends Session2, FunctionHandler {
}
