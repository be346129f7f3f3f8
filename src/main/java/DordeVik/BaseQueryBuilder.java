package DordeVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Turns a statement on a table into the request a REST source understands. build() walks the
 * statement: for a SELECT the columns it reads (buildFieldList), the WHERE condition
 * (convertExpression, which hands each comparison of a column with values to addCondition) and
 * the ORDER BY items that name columns of the table (addOrderBy); then toQueryString gives the
 * path of the request. A condition
 * the source cannot take is kept in the clauses, and the engine evaluates it over the rows.
 */
public abstract class BaseQueryBuilder {
  /** The table of the statement. */
  protected String entity;
  protected Variable columns;
  protected List<QueryClause> clauses = new ArrayList<QueryClause>();
  /** The equalities on columns whose values the rows take from the statement, by lower-case column name. */
  protected Hashtable<String, FilterCondition> mirrorColumns = new Hashtable<String, FilterCondition>();
  protected QueryType queryType = QueryType.SELECT;
  /** The page size. */
  protected int maxResults;
  /** The offset of the page. */
  protected String startAt = "0";
  protected DataSource dataSource;
  /** The statement. */
  protected TableInfo query;
  private String queryString;

  /** Replaces the statement by the one the SQL text gives. */
  public void setQuery(String sql) throws CacheException {
    this.query = ProviderFactory.parse(sql).getStatement();
  }

  public void setTable(TableInfo statement) throws EngineException {
    this.query = statement;
  }

  /** Walks the statement and makes the path of the request. */
  public void build() throws EngineException {
    setTable(this.query);
    if (this.queryType == QueryType.SELECT)
      buildFieldList(this.dataSource.getNodes());
    if (this.query.getWhere() != null)
      convertExpression(this.query.getWhere(), new ArrayList<FilterCondition>(), false);
    if (this.query instanceof SelectStatement) {
      for (LiteralNode item : ((SelectStatement)this.query).getOrderBy())
        if (item.getValue() instanceof IdentifierNode && this.columns.getColumn(item.getName()) != null)
          addOrderBy((SortColumn)item);
    }
    this.queryString = toQueryString();
  }

  public String getQueryString() {
    return this.queryString;
  }

  /** The path of the request below the API's base URL. */
  public String getApiPath() {
    return this.queryString;
  }

  public abstract String toQueryString() throws EngineException;

  public abstract void buildFieldList(ParameterList<LiteralNode> nodes) throws EngineException;

  /** Takes an ORDER BY item; true when the source sorts by it. */
  public abstract boolean addOrderBy(SortColumn item) throws EngineException;

  /** Keeps an OR of conditions that the source cannot take. */
  public abstract void addClause(ConditionalExpression condition);

  /** Takes a comparison of a column with values; true when the source filters by it entirely. */
  public abstract boolean addCondition(ComparisonOperator op, Operand left, Operand right, boolean negate, ExpressionArg condition) throws EngineException;

  /**
   * Passes a condition to the source as far as it can take it, and returns whether it took it
   * entirely: both sides of an AND, comparisons of a column of the table with constants (NOT
   * before one negates it); an OR goes to addClause, anything else to the clauses.
   */
  public boolean convertExpression(ExpressionArg condition, ArrayList<FilterCondition> conditions, boolean hasIsNull) throws EngineException {
    if (condition instanceof ConditionalExpression) {
      ConditionalExpression c = (ConditionalExpression)condition;
      if (c.getOperator() == LogicalOperator.Or) {
        addClause(c);
        return false;
      }
      boolean left = convertExpression(c.getLeft(), conditions, hasIsNull);
      return convertExpression(c.getRight(), conditions, hasIsNull) && left;
    }
    boolean negate = condition instanceof NotCondition;
    ExpressionArg inner = negate ? ((NotCondition)condition).getOperand() : condition;
    if (inner instanceof ComparisonExpression) {
      ComparisonExpression c = (ComparisonExpression)inner;
      Operand left = new Operand();
      Operand right = new Operand();
      if (c.getLeft() instanceof IdentifierNode && (left.column = this.columns.getColumn(((IdentifierNode)c.getLeft()).getName())) != null && toValues(c.getRight(), right))
        return addCondition(c.getOperator(), left, right, negate, condition);
    }
    this.clauses.add(new QueryClause(condition, ClauseType.Where));
    return false;
  }

  /** Reads a constant, or a list of constants, into the operand; false for anything else. */
  private static boolean toValues(ExpressionArg value, Operand operand) {
    if (value instanceof QueryOperand) {
      if (((QueryOperand)value).getValues() == null)
        return false;
      for (ExpressionArg item : ((QueryOperand)value).getValues()) {
        if (item.getLiteral() == null)
          return false;
        operand.getValues().add(item.getLiteral().getValue());
      }
      return true;
    }
    if (value == null || value.getLiteral() == null)
      return false;
    QueryHelper.evaluate(value, operand);
    return true;
  }
}
