package DordeVik;

/**
 * Two queries joined with UNION [ALL], INTERSECT, EXCEPT or MINUS. Its columns are those of the
 * left query; ORDER BY, LIMIT and OFFSET apply to the whole.
 */
public class CompoundStatement extends SelectStatement {
  private TableInfo left;
  private final String operator;
  private TableInfo right;

  public CompoundStatement(ValueVisitorAdapter adapter, TableInfo left, String operator, TableInfo right) {
    super(adapter);
    this.left = left;
    this.operator = operator;
    this.right = right;
    this.columns = left.getColumns();
  }

  public TableInfo getLeft() {
    return this.left;
  }

  /** The set operator, such as "UNION ALL". */
  public String getOperator() {
    return this.operator;
  }

  public TableInfo getRight() {
    return this.right;
  }

  @Override
  public ProviderInfo getTable() {
    return this.left.getTable();
  }

  @Override
  public Object clone() {
    CompoundStatement copy = (CompoundStatement)super.clone();
    copy.left = (TableInfo)this.left.clone();
    copy.right = (TableInfo)this.right.clone();
    copy.columns = copy.left.getColumns();
    return copy;
  }
}
