package DordeVik;

/**
 * Resolves the provider behind a table reference of a statement.
 */
public interface TableResolver {
  void resolve(TableInfo statement, ProviderInfo table) throws Exception;
}
