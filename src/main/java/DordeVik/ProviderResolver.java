package DordeVik;

/**
 * Resolves a query for the table of one of its providers: the statement as the rows of that
 * table answer it, without the tables it joins.
 */
public class ProviderResolver {
  public static ProviderFactory resolve(ProviderFactory query, BaseQuery provider) {
    SelectStatement statement = (SelectStatement)query.getStatement().clone();
    statement.getJoins().clear();
    return new ProviderFactory(statement);
  }
}
