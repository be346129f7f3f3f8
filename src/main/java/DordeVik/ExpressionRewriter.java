/*
 * Rewrites column and criteria expressions of a parsed statement before the base rewriter handles
 * them. A ROW_NUMBER column whose OVER clause has no partition or frame is replaced by a
 * _ROW_NUMBER_ function, with its ordering moved onto the statement; DATABASE, SCHEMA and
 * MYSQL_SYSTEM_VARIABLE calls get the configured database name as an extra argument; anything else
 * goes through the ordered matcher list. rewriteNode recurses into function arguments so nested
 * expressions are rewritten too.
 */
package DordeVik;

import java.util.ArrayList;

final class ExpressionRewriter extends BaseRewriter {
    private final String databaseName;
    // Tried in order; only the first matcher that accepts a column is applied.
    private final ArrayList<ExpressionMatcher> matchers;

    public ExpressionRewriter(final String databaseName) {
        this.matchers = new ArrayList<>();
        this.databaseName = databaseName;
        this.matchers.add(new FirstExpressionMatcher());
        this.matchers.add(new SecondExpressionMatcher());
        this.matchers.add(new ThirdExpressionMatcher());
        this.matchers.add(new FourthExpressionMatcher());
        this.matchers.add(new FifthExpressionMatcher());
        this.matchers.add(new SixthExpressionMatcher());
        this.matchers.add(new SeventhExpressionMatcher());
        this.matchers.add(new EighthExpressionMatcher());
        this.matchers.add(new NinthExpressionMatcher());
        this.matchers.add(new TenthExpressionMatcher());
        this.matchers.add(new EleventhExpressionMatcher());
        this.matchers.add(new TwelfthExpressionMatcher());
        this.matchers.add(new ThirteenthExpressionMatcher());
        this.matchers.add(new FourteenthExpressionMatcher());
        this.matchers.add(new FifteenthExpressionMatcher());
        this.matchers.add(new SixteenthExpressionMatcher());
        this.matchers.add(new SeventeenthExpressionMatcher());
        this.matchers.add(new EighteenthExpressionMatcher());
        this.matchers.add(new NineteenthExpressionMatcher());
    }

    @Override
    protected LiteralNode rewriteColumn(LiteralNode expressionArg) throws Exception {
        // Only ROW_NUMBER in the COLUMNS clause is handled here; with a PARTITION BY or a frame it
        // skips this branch and goes on to the later checks.
        if (expressionArg instanceof FunctionDefinition
                && this.clauseKind == ClauseKind.COLUMNS
                && BooleanUtils.equalsIgnoreCase("ROW_NUMBER", expressionArg.getName())) {
            final FunctionDefinition functionDefinition = (FunctionDefinition) expressionArg;
            if (functionDefinition.getOverClause() == null) {
                return expressionArg;
            }
            final OverClause funcCall = functionDefinition.getOverClause();
            if ((funcCall.getPartitionBy() == null || funcCall.getPartitionBy().size() == 0) && funcCall.getFrame() == null) {
                // The OVER clause's ORDER BY items are appended after the SELECT's existing ORDER
                // BY items, so the numbering order becomes part of the statement's own ordering.
                if (funcCall.getOrderBy() != null && this.currentStatement instanceof SelectStatement) {
                    final ParameterList list = ((SelectStatement) this.currentStatement).getOrderBy();
                    list.addAll(funcCall.getOrderBy());
                    ((SelectStatement) this.currentStatement).setOrderBy(list);
                }
                // The replacement keeps the column's alias, or uses ROW_NUMBER as the alias when
                // there is none, so the result column is still named.
                if (functionDefinition.hasAlias()) {
                    return new FunctionDefinition("_ROW_NUMBER_", functionDefinition.getAlias(),
                            new ParameterList<ExpressionArg>(), null);
                }
                return new FunctionDefinition("_ROW_NUMBER_", "ROW_NUMBER", new ParameterList<ExpressionArg>(), null);
            }
        }
        if (expressionArg instanceof FunctionDefinition
                && (this.clauseKind == ClauseKind.CRITERIA || this.clauseKind == ClauseKind.COLUMNS)) {
            final FunctionDefinition functionDefinition = (FunctionDefinition) expressionArg;
            if (BooleanUtils.equalsIgnoreCase("DATABASE", functionDefinition.getName())
                    || BooleanUtils.equalsIgnoreCase("SCHEMA", functionDefinition.getName())
                    || BooleanUtils.equalsIgnoreCase("MYSQL_SYSTEM_VARIABLE", functionDefinition.getName())) {
                // The extra string constant goes into the clone's argument list, and the clone is
                // returned at once, skipping the matchers and the base rewriteColumn.
                final FunctionDefinition functionDefinition2 = (FunctionDefinition) functionDefinition.clone();
                functionDefinition2.getArguments().add(new ConstantExpression(DataType.STRING, this.databaseName));
                return functionDefinition2;
            }
        }
        // After a matcher resolves the column, the result is cast back to LiteralNode and still
        // passes through the base rewriteColumn; with no match the column reaches it as is.
        for (final ExpressionMatcher expressionMatcher : this.matchers) {
            if (expressionMatcher.accepts(expressionArg)) {
                expressionArg = (LiteralNode) expressionMatcher.resolve(expressionArg);
                break;
            }
        }
        return super.rewriteColumn(expressionArg);
    }

    @Override
    protected ExpressionArg rewriteNode(final ExpressionArg expressionArg) throws Exception {
        if (expressionArg instanceof FunctionDefinition) {
            final FunctionDefinition functionDefinition = (FunctionDefinition) expressionArg;
            // Arguments are rewritten depth-first and replaced in place before the function itself
            // reaches the base rewriteNode.
            for (int i = 0; i < functionDefinition.getArguments().size(); ++i) {
                final ExpressionArg rewrite = this.rewriteNode((ExpressionArg) functionDefinition.getArguments().get(i));
                functionDefinition.getArguments().set(i, rewrite);
            }
        }
        return super.rewriteNode(expressionArg);
    }
}
