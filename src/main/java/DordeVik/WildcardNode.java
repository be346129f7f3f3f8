package DordeVik;

/**
 * The select-list item '*' or {@code t.*}; the table is null for a bare '*'.
 */
public class WildcardNode extends IdentifierNode {

  public WildcardNode(ProviderInfo context) {
    super(context, "*");
  }
}
