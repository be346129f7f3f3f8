package DordeVik;

/**
 * A select-list item computed from an expression, such as {@code price * 2 AS total} or a
 * constant; its name is the alias, or the expression text when there is none.
 */
public class ComputedNode extends LiteralNode {

  public ComputedNode(String name, String alias, ExpressionArg value) {
    super(name, alias, null, value);
  }

  @Override
  public boolean isNullable() {
    return this.value.isNullable();
  }

  @Override
  public Metadata getResultType() {
    return this.value.getResultType();
  }
}
