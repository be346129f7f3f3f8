package DordeVik;

/**
 * A comparison of a column with a value, as a query builder keeps it.
 */
public class FilterCondition {
  public final String left;
  public final String right;
  public final ComparisonOperator operator;
  public final Expression column;

  public FilterCondition(String left, String right, ComparisonOperator operator, Expression column) {
    this.left = left;
    this.right = right;
    this.operator = operator;
    this.column = column;
  }
}
