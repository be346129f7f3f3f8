package DordeVik;

/**
 * A column with the value given to it, as in {@code SET col = value}.
 */
public class ColumnValue extends LiteralNode {
  private final String tableName;

  public ColumnValue(String tableName, String name, ExpressionArg value) {
    super(name, null, tableName == null ? null : new ProviderInfo(tableName), value);
    this.tableName = tableName;
  }

  public ColumnValue(String name, ExpressionArg value) {
    this(null, name, value);
  }

  @Override
  public String getTableName() {
    return this.tableName;
  }
}
