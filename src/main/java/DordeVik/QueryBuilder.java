package DordeVik;

import java.util.Vector;

/**
 * Builds the result of a statement that gives fixed rows, or none and a count of affected rows.
 */
public class QueryBuilder {
  private final ProviderConnection connection;
  private final TableInfo statement;
  private Expression[] columns = new Expression[0];
  private Vector<Vector> rows = new Vector<Vector>();
  private int affectedRows = -1;

  /** The statement the result is for; null when it is for none. */
  public QueryBuilder(ProviderConnection connection, TableInfo statement) {
    this.connection = connection;
    this.statement = statement;
  }

  /** Rows of values in the order of the columns. */
  public QueryBuilder withSelect(Expression[] columns, Vector<Vector> rows) {
    this.columns = columns;
    this.rows = rows;
    return this;
  }

  public QueryBuilder withAffectedRows(int affectedRows) {
    this.affectedRows = affectedRows;
    return this;
  }

  public Operation build() {
    StaticOperation result = new StaticOperation(this.connection, this.columns, this.rows);
    result.setAffectedRows(this.affectedRows);
    return result;
  }
}
