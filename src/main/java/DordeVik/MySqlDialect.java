package DordeVik;

/**
 * The dialect chosen when the provider's Dialect setting is "MySQL".
 */
public class MySqlDialect extends Dialect {
}
