package DordeVik;

/**
 * A query whose rows the driver makes itself, such as a system table: execute gives its rows as
 * an operation with the given columns.
 */
public abstract class QueryOperationBase {
  protected final JoinContext context;
  protected final ProviderFactory query;
  protected final ColumnMetadata[] columns;

  protected QueryOperationBase(JoinContext context, ProviderFactory query, ColumnMetadata[] columns) {
    this.context = context;
    this.query = query;
    this.columns = columns;
  }

  public abstract Operation execute() throws Exception;
}
