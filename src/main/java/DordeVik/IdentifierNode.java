package DordeVik;

/**
 * A column reference, optionally qualified with a table ({@code t.col}).
 */
public class IdentifierNode extends LiteralNode {

  public IdentifierNode(ProviderInfo context, String name) {
    this(context, name, null);
  }

  public IdentifierNode(ProviderInfo context, String name, String alias) {
    super(name, alias, context, null);
  }

  /** The qualifying table, or null. */
  public ProviderInfo getContext() {
    return this.table;
  }
}
