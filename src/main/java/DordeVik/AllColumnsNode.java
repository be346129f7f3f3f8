package DordeVik;

/**
 * The '*' item as the parser and the rewriters build it.
 */
public class AllColumnsNode extends WildcardNode {

  public AllColumnsNode(ProviderInfo context) {
    super(context);
  }
}
