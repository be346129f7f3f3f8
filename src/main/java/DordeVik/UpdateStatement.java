/*
 * Parses and holds an UPDATE statement: its target table, its column assignments or a
 * parenthesized column list fed by a subquery, an optional OUTPUT clause, extra FROM tables and a
 * WHERE condition. The parsing constructor consumes tokens from a Node in statement order, while
 * the other constructor, also used by clone, leaves the parts empty for copyFrom to fill. accept
 * walks the statement, its table, each column and the WHERE condition, and addWhere combines
 * further criteria with AND.
 */
package DordeVik;

public class UpdateStatement extends SourceNode
{
    private JoinContext selectQuery;
    private ParameterList<LiteralNode> columns;
    private Criteria whereClause;
    private ParameterList<ProviderInfo> fromTables;
    private OutputClause outputClause;
    
    public UpdateStatement(final ValueVisitorAdapter valueVisitorAdapter) {
        super(valueVisitorAdapter);
        this.fromTables = new ParameterList<ProviderInfo>();
    }
    
    public OutputClause getOutputClause() {
        return this.outputClause;
    }
    
    public void setOutputClause(final OutputClause outputClause) {
        this.outputClause = outputClause;
    }
    
    public UpdateStatement(final Node node, final ValueVisitorAdapter updateStatement) throws Exception {
        super(updateStatement);
        this.fromTables = new ParameterList<ProviderInfo>();
        // The first next() moves past the current token before the table name is read; SET is
        // optional afterwards.
        node.next();
        this.parseTable(node);
        CallNode token = node.current();
        if (token.is("SET")) {
            node.next();
            token = node.current();
        }
        if (token.is("(")) {
            // UPDATE t SET (columns) = (SELECT ...)
            node.next();
            this.columns = NodeBuilder.parseColumnList(node, this);
            node.expect(CallNode.CLOSE_PAREN.value);
            if (node.current().is("=")) {
                node.next();
            }
            // The listed columns must match the subquery's select columns in count and neither
            // side may use '*', e.g. (a, b) = (SELECT x FROM t) fails the count check and (a) =
            // (SELECT * FROM t) fails the '*' check; this form parses no OUTPUT, FROM or WHERE
            // part.
            if (NodeBuilder.isSelect(node)) {
                this.selectQuery = NodeBuilder.parseSelect(node, updateStatement);
                if (this.selectQuery.getColumns().size() != this.columns.size()) {
                    throw node.error(ErrorFactory.localize("SQL column count does not match."));
                }
                for (int i = 0; i < this.columns.size(); ++i) {
                    if (this.columns.get(i).getName().equals("*") || this.selectQuery.getColumns().get(i).getName().equals("*")) {
                        throw ErrorFactory.create("QueryException", "Column name '*' cannot be used for UPDATE-SELECT query.", new Object[0]);
                    }
                }
            }
        }
        else {
            // The plain form is read in order: comma-separated assignments, then OUTPUT, then
            // FROM, then WHERE, then the statement end.
            this.parseColumns(node);
            this.outputClause = NodeBuilder.parseOutputClause(node, this);
            if (node.current().is("FROM")) {
                node.next();
                // A throwaway SelectStatement lets the shared FROM-clause parser collect the
                // tables, which are then kept as fromTables.
                final SelectStatement list = new SelectStatement(null);
                NodeBuilder.parseFromClause(updateStatement, list, node);
                this.fromTables = list.getTables();
            }
            this.whereClause = NodeBuilder.parseWhere(node, this);
            NodeBuilder.parseStatementEnd(this, node);
        }
    }
    
    @Override
    public void accept(final NodeWalker walker) throws Exception {
        walker.visit(this);
        walker.visit(super.table);
        for (final LiteralNode column : this.columns) {
            walker.visit(column);
        }
        walker.visit(this.whereClause);
    }
    
    @Override
    public ParameterList<LiteralNode> getColumns() {
        if (this.columns != null) {
            return this.columns;
        }
        return super.getColumns();
    }
    
    @Override
    public void setColumns(final ParameterList<LiteralNode> columns) {
        this.columns = columns;
    }
    
    @Override
    public Criteria getWhere() {
        return this.whereClause;
    }
    
    @Override
    public void setWhere(final Criteria whereClause) {
        this.whereClause = whereClause;
    }
    
    @Override
    public void addWhere(final Criteria criteria) {
        // A second criteria c2 on an existing WHERE w yields (w AND c2), with the older condition
        // on the left.
        if (this.whereClause == null) {
            this.whereClause = criteria;
        }
        else {
            this.whereClause = new LogicalCriteria(this.whereClause, LogicalOperator.And, criteria);
        }
    }
    
    public JoinContext getSelectQuery() {
        return this.selectQuery;
    }
    
    public ParameterList<ProviderInfo> getFromTables() {
        return this.fromTables;
    }
    
    public void setFromTables(final ParameterList<ProviderInfo> fromTables) {
        this.fromTables = fromTables;
    }
    
    @Override
    public Object clone() {
        // The adapter passed is null, and every part is then copied from this statement by
        // copyFrom.
        final UpdateStatement updateStatement = new UpdateStatement(null);
        updateStatement.copyFrom(this);
        return updateStatement;
    }
    
    @Override
    protected void copyFrom(final SourceNode sourceNode) {
        super.copyFrom(sourceNode);
        final UpdateStatement updateStatement = (UpdateStatement)sourceNode;
        // Each nullable part is cloned only when present; fromTables, which both constructors
        // initialize, is cloned directly.
        this.selectQuery = ((updateStatement.selectQuery == null) ? null : ((JoinContext)updateStatement.selectQuery.clone()));
        this.columns = ((updateStatement.columns == null) ? null : ((ParameterList<LiteralNode>)updateStatement.columns.clone()));
        this.whereClause = ((updateStatement.whereClause == null) ? null : ((Criteria)updateStatement.whereClause.clone()));
        this.fromTables = (ParameterList<ProviderInfo>)updateStatement.fromTables.clone();
        this.outputClause = ((updateStatement.outputClause == null) ? null : ((OutputClause)updateStatement.outputClause.clone()));
    }
    
    private void parseTable(final Node node) throws Exception {
        final String[] nameParts = NodeBuilder.parseQualifiedName(node, super.parserContext);
        // The qualified name comes back as three parts with the table name last; an empty table
        // name means the statement ended early, and the other two parts plus the table name twice
        // build the ProviderInfo.
        if (BooleanUtils.isEmpty(nameParts[2])) {
            throw node.error(ErrorFactory.localize("Expected table name but statement ended prematurely."));
        }
        super.tableName = nameParts[2];
        super.table = new ProviderInfo(nameParts[0], nameParts[1], super.tableName, super.tableName);
    }
    
    private void parseColumns(final Node node) throws Exception {
        this.columns = new ParameterList<LiteralNode>();
        while (true) {
            // Each assignment's left side must be a ColumnValue; it becomes a new ColumnValue
            // keeping the target's table and column name with the right-hand expression as its
            // value, and parsing continues while a comma follows.
            final Comparison comparison = NodeBuilder.parseAssignment(node, this);
            final ColumnValue target = (ColumnValue)comparison.getLeft();
            final ColumnValue column = new ColumnValue(target.getTableName(), target.getName(), comparison.getRight());
            this.columns.add(column);
            if (!node.current().is(",")) {
                break;
            }
            node.next();
        }
    }
}
