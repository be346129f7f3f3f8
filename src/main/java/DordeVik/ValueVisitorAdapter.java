/*
 * Base class of hooks for turning expression nodes into text: every visit and format method
 * returns null here, getEscapeChar returns a backslash and getKeywords returns null, so a subclass
 * overrides only the hooks it uses. The two static methods hand a node to NodeBuilder,
 * buildStatement passing an adapter along with it.
 */
package DordeVik;

public abstract class ValueVisitorAdapter {

    /**
     * Returns null unless overridden, like the other visit and format hooks.
     */
    public TableInfo visitSource(Node value) throws Exception {
        return null;
    }

    public ExpressionArg visitTarget(Node value) throws Exception {
        return null;
    }

    public String formatSource( TableInfo source) throws Exception {
        return null;
    }

    public String formatTarget(ExpressionArg value) throws Exception {
        return null;
    }

    public String formatName(Node value) throws Exception {
        return null;
    }

    public String formatOperand(ProviderInfo value) throws Exception {
        return null;
    }

    public String formatLiteral(LiteralNode value) throws Exception {
        return null;
    }

    public String formatUnary(ProviderInfo value) throws Exception {
        return null;
    }

    public String formatCall(CallNode value) throws Exception {
        return null;
    }

    public String formatPair(ExpressionArg arg0, ExpressionArg arg1) throws Exception {
        return null;
    }

    public ConditionNode visitCondition(Node value) throws Exception {
        return null;
    }

    public String formatCondition(ConditionNode value) throws Exception {
        return null;
    }

    public CaseNode visitCase(Node value) throws Exception {
        return null;
    }

    public String formatCase(CaseNode value) throws Exception {
        return null;
    }

    /**
     * Takes two strings beside the case node; the default ignores all three and returns null.
     */
    public String formatCaseWith(CaseNode value, String expr, String lead) throws Exception {
        return null;
    }

    public String formatTernary( String value, String arg0, String arg1) throws Exception {
        return null;
    }

    public String formatList( ParameterList<CaseNode> value) throws Exception {
        return null;
    }

    public ExpressionArg visitSubject(Node value) throws Exception {
        return null;
    }

    public String formatSubject(ExpressionArg value) throws Exception {
        return null;
    }

    public Dialect getDialect() {
        return null;
    }

    public Character getEscapeChar() {
        // Unlike the other hooks, this default is non-null: a backslash.
        return '\\';
    }

    public String quoteIdentifier( String value) throws Exception {
        return null;
    }

    public String[] getKeywords() {
        return null;
    }

    public String[] visitNames(Node value) throws Exception {
        return null;
    }

    /**
     * Unlike formatSource, this variant declares no checked exception.
     */
    public String formatSourceAlt( TableInfo source ) {
        return null;
    }

    public static StatementNode buildStatement( Node filter, ValueVisitorAdapter v ) throws Exception {

        // Delegates entirely to NodeBuilder with the given adapter.
        return NodeBuilder.buildStatement( filter, v );
    }

    public static ExpressionArg buildSource( Node filter, TableInfo source )
    throws Exception {

        // Also delegates to NodeBuilder; no adapter is involved.
        return NodeBuilder.buildSource( filter, source );
    }
}
