package DordeVik;

/**
 * Walks a statement and lets subclasses replace parts of it, in place: the select list, the
 * tables, and the conditions of WHERE, ON and HAVING, then GROUP BY and ORDER BY. Compound parts,
 * WITH tables and subqueries in FROM are walked as statements of their own. Hooks:
 * {@link #rewriteColumn} for named items, {@link #transformIdentifier} for column references,
 * {@link #transform} once on each whole condition, {@link #visitProvider} for each table.
 * Arguments of function calls are not walked here; a subclass that needs them walks them in
 * {@link #rewriteNode}.
 */
public abstract class TreeTransformer {
  /** The part being walked. */
  protected ClauseKind clauseKind;
  /** The statement being walked (the innermost one, inside subqueries). */
  protected TableInfo currentStatement;

  public void transformStatement(TableInfo statement) throws Exception {
    TableInfo outer = this.currentStatement;
    ClauseKind outerKind = this.clauseKind;
    this.currentStatement = statement;
    if (statement instanceof CompoundStatement) {
      transformStatement(((CompoundStatement)statement).getLeft());
      transformStatement(((CompoundStatement)statement).getRight());
    }
    if (statement.getWithTables() != null)
      for (ProviderInfo p : statement.getWithTables())
        visitProvider(p);
    this.clauseKind = ClauseKind.COLUMNS;
    ParameterList<LiteralNode> columns = statement.getColumns();
    if (columns != null && !(statement instanceof CompoundStatement))
      for (int i = 0; i < columns.size(); i++)
        columns.set(i, (LiteralNode)rewriteNode(columns.get(i)));
    this.clauseKind = ClauseKind.TABLE;
    if (statement instanceof SelectStatement) {
      ParameterList<ProviderInfo> sources = ((SelectStatement)statement).getSources();
      for (int i = 0; i < sources.size(); i++)
        sources.set(i, visitProvider(sources.get(i)));
    } else if (statement.table != null) {
      statement.table = visitProvider(statement.table);
    }
    if (statement instanceof JoinContext)
      for (JoinClause join : ((JoinContext)statement).getJoins()) {
        this.clauseKind = ClauseKind.TABLE;
        if (join.table != null)
          join.table = visitProvider(join.table);
        join.condition = condition(join.condition);
      }
    statement.setWhere(condition(statement.getWhere()));
    if (statement instanceof SelectStatement) {
      SelectStatement select = (SelectStatement)statement;
      if (select.groupBy != null) {
        this.clauseKind = ClauseKind.GROUP_BY;
        for (int i = 0; i < select.groupBy.size(); i++)
          select.groupBy.set(i, rewriteNode(select.groupBy.get(i)));
      }
      select.having = condition(select.having);
      if (select.orderBy != null) {
        this.clauseKind = ClauseKind.ORDER_BY;
        for (int i = 0; i < select.orderBy.size(); i++)
          select.orderBy.set(i, (LiteralNode)rewriteNode(select.orderBy.get(i)));
      }
    }
    this.currentStatement = outer;
    this.clauseKind = outerKind;
  }

  private Criteria condition(Criteria condition) throws Exception {
    if (condition == null)
      return null;
    this.clauseKind = ClauseKind.CRITERIA;
    return (Criteria)transform((Condition)rewriteNode(condition));
  }

  /** Rewrites one expression and the expressions inside it, except function arguments. */
  protected ExpressionArg rewriteNode(ExpressionArg node) throws Exception {
    if (node instanceof LiteralNode) {
      LiteralNode literal = (LiteralNode)node;
      if (!(literal instanceof IdentifierNode) && !(literal instanceof FunctionDefinition) && literal.value != null)
        literal.value = rewriteNode(literal.value);
      return rewriteColumn(literal);
    }
    if (node instanceof ConditionalExpression) {
      ConditionalExpression c = (ConditionalExpression)node;
      c.left = rewriteNode(c.left);
      c.right = rewriteNode(c.right);
    } else if (node instanceof ComparisonExpression) {
      ComparisonExpression c = (ComparisonExpression)node;
      c.left = rewriteNode(c.left);
      c.right = rewriteNode(c.right);
    } else if (node instanceof NotCondition) {
      ((NotCondition)node).operand = rewriteNode(((NotCondition)node).operand);
    } else if (node instanceof PredicateCondition) {
      ((PredicateCondition)node).expression = rewriteNode(((PredicateCondition)node).expression);
    } else if (node instanceof OperatorNode) {
      OperatorNode o = (OperatorNode)node;
      o.left = rewriteNode(o.left);
      o.right = rewriteNode(o.right);
    } else if (node instanceof QueryOperand) {
      ParameterList<ExpressionArg> values = ((QueryOperand)node).getValues();
      if (values != null)
        for (int i = 0; i < values.size(); i++)
          values.set(i, rewriteNode(values.get(i)));
    }
    return node;
  }

  /** A named item: column references go to transformIdentifier, others stay. */
  protected LiteralNode rewriteColumn(LiteralNode column) throws Exception {
    if (column instanceof IdentifierNode)
      return transformIdentifier((IdentifierNode)column);
    return column;
  }

  protected LiteralNode transformIdentifier(IdentifierNode node) throws Exception {
    return node;
  }

  /** Applied once to each whole condition, after its parts were rewritten. */
  protected Condition transform(Condition condition) throws Exception {
    return condition;
  }

  /** A table; a subquery in it is walked as a statement, a nested or joined table as a table. */
  protected ProviderInfo visitProvider(ProviderInfo table) throws Exception {
    if (table.getSubquery() != null)
      transformStatement(table.getSubquery());
    if (table.getNestedTable() != null)
      visitProvider(table.getNestedTable());
    if (table.getJoin() != null && table.getJoin().table != null)
      table.getJoin().table = visitProvider(table.getJoin().table);
    return table;
  }
}
