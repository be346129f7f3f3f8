package DordeVik;

/**
 * A named item of a statement: a select-list column, a column reference, a SET column or a
 * function call. It may carry an alias, the table it is qualified with, and a value expression.
 */
public class LiteralNode extends ExpressionArg {
  protected String name;
  protected String alias;
  /** The qualifying table, or null when the name is unqualified. */
  protected ProviderInfo table;
  protected ExpressionArg value;

  public LiteralNode(String name, String alias, ProviderInfo table, ExpressionArg value) {
    this.name = name;
    this.alias = alias;
    this.table = table;
    this.value = value;
  }

  public String getName() {
    return this.name;
  }

  /** The name this item has in a result: the alias if there is one, else the name. */
  public String getColumnName() {
    return hasAlias() ? this.alias : this.name;
  }

  /** The name of the qualifying table, or null. */
  public String getTableName() {
    return this.table == null ? null : this.table.getName();
  }

  public ProviderInfo getTable() {
    return this.table;
  }

  public boolean hasAlias() {
    return this.alias != null && this.alias.length() > 0;
  }

  public String getAlias() {
    return this.alias;
  }

  public ExpressionArg getValue() {
    return this.value;
  }

  @Override
  public Object clone() {
    LiteralNode copy = (LiteralNode)super.clone();
    if (this.table != null)
      copy.table = (ProviderInfo)this.table.clone();
    if (this.value != null)
      copy.value = (ExpressionArg)this.value.clone();
    return copy;
  }
}
