/*
 * Rebuilds identifier nodes while copying a tree, giving each one a new ProviderInfo named after
 * the cloner's context. When no context was given, the node keeps its own context.
 */
package DordeVik;

class ContextCloner extends TreeTransformer {
    private ProviderInfo context;

    protected ContextCloner(ProviderInfo context) {
        this.context = context;
    }

    @Override
    protected LiteralNode transformIdentifier(IdentifierNode node) throws Exception {
        // Each node gets its own new ProviderInfo, not a shared one.
        ProviderInfo newContext = context != null ? new ProviderInfo(context.getName()) :  node.getContext();

        // An AllColumnsNode keeps its type and takes only the context. Other identifiers keep
        // their name and, if they have one, their alias.
        if (node instanceof AllColumnsNode) {
            return new AllColumnsNode(newContext);
        } else {
            IdentifierNode newNode;
            if (node.hasAlias()) {
                newNode = new IdentifierNode(newContext, node.getName(), node.getAlias());
            } else {
                newNode = new IdentifierNode(newContext, node.getName());
            }
            return newNode;
        }
    }
}
