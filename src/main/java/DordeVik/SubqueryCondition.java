package DordeVik;

/**
 * {@code EXISTS (SELECT ...)}. A subquery on the right of IN is a {@link QueryOperand} instead.
 */
public class SubqueryCondition extends Criteria {
  private TableInfo query;

  public SubqueryCondition(TableInfo query) {
    this.query = query;
  }

  public TableInfo getQuery() {
    return this.query;
  }

  @Override
  public Object clone() {
    return new SubqueryCondition((TableInfo)this.query.clone());
  }
}
