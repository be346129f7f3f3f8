package DordeVik;

/**
 * One ORDER BY item: an expression and its direction.
 */
public class SortColumn extends LiteralNode {
  private final boolean descending;

  public SortColumn(ExpressionArg value, boolean descending) {
    super(value instanceof LiteralNode ? ((LiteralNode)value).getName() : null, null,
        value instanceof LiteralNode ? ((LiteralNode)value).getTable() : null, value);
    this.descending = descending;
  }

  public boolean isDescending() {
    return this.descending;
  }

  public SortDirection getDirection() {
    return this.descending ? SortDirection.Desc : SortDirection.Asc;
  }
}
