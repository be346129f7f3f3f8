package DordeVik;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * A statement evaluated over the rows of its table: the rows that the WHERE condition holds for,
 * in the ORDER BY order, without repeats for DISTINCT, cut to OFFSET and LIMIT, with the values
 * of the select list: columns, '*', constants, operators, CASE and the SQL functions of the
 * connection; IN takes a list or a subquery, whose values are read through a CursorTable. Without a statement every column of the table is given as it is. A comparison on
 * a pseudo column of the table holds for every row: the source applied it. Rows hold their
 * values by column name, typed as the columns say; the rows of a join hold them by table and
 * column. With aggregates (AggregateFunctionMapper) or GROUP BY, the rows are grouped: each group
 * gives one row, whose aggregates the AggregateExpressions compute, and HAVING keeps groups.
 */
public class TableOperation implements Operation {
  private final Session session;
  private final TableInfo statement;
  private final List<Row> source;
  private Variable table = new Variable();
  private Expression[] columns;
  private List<Object[]> rows;
  private int index = -1;
  private int maxRows;
  private int affectedRows = -1;
  private Operation generatedKeys;
  private FunctionRegistry functions;
  private final java.util.IdentityHashMap<TableInfo, CursorTable> subqueries = new java.util.IdentityHashMap<TableInfo, CursorTable>();
  private EvalContext context;
  /** Whether the rows are those of a join, whose columns are named by table (setJoined). */
  private boolean joined;
  /** The aggregate calls of a grouped statement, each with its index in a group's results. */
  private java.util.IdentityHashMap<FunctionDefinition, Integer> aggregates;
  /** The results of the aggregates for each group, by the group's first row. */
  private final java.util.IdentityHashMap<Row, Object[]> groups = new java.util.IdentityHashMap<Row, Object[]>();
  private static final AggregateFunctionMapper MAPPER = new AggregateFunctionMapper();

  public TableOperation(Session session, TableInfo statement, List<Row> rows) {
    this.session = session;
    this.statement = statement;
    this.source = rows;
  }

  /** The columns of the tables, by lower-case table name; the statement reads the first. */
  public void setMetadata(Hashtable<String, Variable> metadata) {
    if (metadata != null && !metadata.isEmpty())
      this.table = metadata.values().iterator().next();
  }

  /** The columns of a join, each named by its table's alias or name; rows hold values as "table.column". */
  public void setJoined(Variable columns) {
    this.table = columns;
    this.joined = true;
  }

  /** The most rows the result gives; 0 for no limit. */
  public void setMaxRows(int maxRows) {
    this.maxRows = maxRows;
  }

  private void evaluate() throws Exception {
    if (this.rows != null)
      return;
    if (this.session instanceof CoreJiraConnection) {
      CoreJiraConnection connection = (CoreJiraConnection)this.session;
      this.functions = (FunctionRegistry)connection.resolveFunctionFor(this.statement);
      this.context = new FunctionEvaluator(connection, null, null, new Cursor() {
      });
    }
    List<Row> selected = new ArrayList<Row>();
    for (Row row : this.source) {
      if (this.statement == null || this.statement.getWhere() == null || Boolean.TRUE.equals(value(this.statement.getWhere(), row)))
        selected.add(row);
    }
    SelectStatement select = this.statement instanceof SelectStatement ? (SelectStatement)this.statement : null;
    if (select != null)
      selected = group(select, selected);
    if (select != null && !select.getOrderBy().isEmpty())
      sort(selected, select.getOrderBy());
    List<LiteralNode> items = selectList();
    this.columns = new Expression[items.size()];
    List<Object[]> result = new ArrayList<Object[]>();
    for (Row row : selected) {
      Object[] values = new Object[items.size()];
      for (int i = 0; i < values.length; i++)
        values[i] = value(items.get(i), row);
      result.add(values);
    }
    if (select != null && select.isDistinct()) {
      LinkedHashSet<List<Object>> seen = new LinkedHashSet<List<Object>>();
      for (Object[] values : result)
        seen.add(java.util.Arrays.asList(values));
      result.clear();
      for (List<Object> values : seen)
        result.add(values.toArray());
    }
    int offset = select == null || select.getOffset() == null ? 0 : toInt(value(select.getOffset(), null));
    int limit = select == null || select.getLimit() == null ? -1 : toInt(value(select.getLimit(), null));
    if (this.maxRows > 0 && (limit < 0 || limit > this.maxRows))
      limit = this.maxRows;
    int end = limit < 0 ? result.size() : Math.min(result.size(), offset + limit);
    this.rows = offset >= end ? new ArrayList<Object[]>() : result.subList(offset, end);
    for (int i = 0; i < items.size(); i++)
      this.columns[i] = describe(items.get(i), i);
  }

  /** The select list with '*' expanded to the columns of the table, its pseudo columns left out. */
  private List<LiteralNode> selectList() {
    List<LiteralNode> items = new ArrayList<LiteralNode>();
    if (this.statement == null) {
      for (Expression column : this.table.all())
        items.add(new IdentifierNode(null, column.getColumnName()));
      return items;
    }
    for (LiteralNode item : this.statement.getColumns()) {
      if (item instanceof WildcardNode) {
        for (Expression column : this.table.all())
          if (!this.table.isSystem(column))
            items.add(new IdentifierNode(this.joined ? new ProviderInfo(column.getTableName()) : null, column.getColumnName()));
      } else {
        items.add(item);
      }
    }
    return items;
  }

  /** The column of a select list item: the table's column for a column, else one named by the item. */
  private Expression describe(LiteralNode item, int ordinal) {
    Expression column = item instanceof IdentifierNode ? this.table.find(this.joined ? item.getTableName() : null, item.getName()) : null;
    if (column != null && !item.hasAlias())
      return column;
    int type = column != null ? column.getDataType() : Types.VARCHAR;
    for (int i = 0; column == null && i < this.rows.size(); i++) {
      if (this.rows.get(i)[ordinal] != null) {
        type = SqlTypes.typeOf(this.rows.get(i)[ordinal]);
        break;
      }
    }
    int size = TypeDefaults.columnSize(type, TypeDefaults.defaultPrecision(type));
    return new Expression(ordinal, null, null, null, item.getColumnName(), type, 0, size, TypeDefaults.defaultPrecision(type), TypeDefaults.defaultScale(type), false, false, false, true, true, true, false, null, null, null);
  }

  private void sort(List<Row> rows, List<LiteralNode> order) throws Exception {
    List<Object[]> keys = new ArrayList<Object[]>();
    for (Row row : rows) {
      Object[] key = new Object[order.size() + 1];
      for (int i = 0; i < order.size(); i++)
        key[i] = sortValue((SortColumn)order.get(i), row);
      key[order.size()] = row;
      keys.add(key);
    }
    keys.sort((a, b) -> {
      for (int i = 0; i < order.size(); i++) {
        int c = compare(a[i], b[i]);
        if (c != 0)
          return ((SortColumn)order.get(i)).isDescending() ? -c : c;
      }
      return 0;
    });
    rows.clear();
    for (Object[] key : keys)
      rows.add((Row)key[order.size()]);
  }

  /** The value an ORDER BY item sorts by: a column, an alias of the select list, or an expression. */
  private Object sortValue(SortColumn item, Row row) throws Exception {
    ExpressionArg value = item.getValue();
    if (value instanceof IdentifierNode && this.table.getColumn(((IdentifierNode)value).getName()) == null) {
      for (LiteralNode column : this.statement.getColumns()) {
        if (column.hasAlias() && column.getAlias().equalsIgnoreCase(((IdentifierNode)value).getName()))
          return value(column, row);
      }
    }
    if (value instanceof ConstantExpression && ((ConstantExpression)value).getLiteral().getType() == DataType.NUMBER) {
      int position = toInt(value(value, row));
      List<LiteralNode> items = selectList();
      if (position < 1 || position > items.size())
        throw new EngineException("ExecuteException", ErrorFactory.format("ORDER BY position {0} is not in the select list.", position));
      return value(items.get(position - 1), row);
    }
    return value(value, row);
  }

  /** The value of an expression or condition for the row; a condition gives TRUE, FALSE or null. */
  Object value(ExpressionArg e, Row row) throws Exception {
    if (e instanceof IdentifierNode) {
      Expression column = column((IdentifierNode)e);
      return row.getObject(this.joined ? column.getTableName() + "." + column.getColumnName() : column.getColumnName());
    }
    if (e instanceof FunctionDefinition)
      return call((FunctionDefinition)e, row);
    if (e instanceof LiteralNode)
      return value(((LiteralNode)e).getValue(), row);
    if (e instanceof ConstantExpression)
      return constant(e.getLiteral());
    if (e instanceof OperatorNode)
      return operate((OperatorNode)e, row);
    if (e instanceof ConditionalExpression) {
      ConditionalExpression c = (ConditionalExpression)e;
      Object left = value(c.getLeft(), row);
      boolean and = c.getOperator() == LogicalOperator.And;
      if (Boolean.valueOf(!and).equals(left))
        return left;
      Object right = value(c.getRight(), row);
      if (Boolean.valueOf(!and).equals(right))
        return right;
      return left == null || right == null ? null : Boolean.valueOf(and);
    }
    if (e instanceof NotCondition) {
      Object v = value(((NotCondition)e).getOperand(), row);
      return v == null ? null : Boolean.valueOf(!Boolean.TRUE.equals(v));
    }
    if (e instanceof PredicateCondition) {
      Object v = value(((PredicateCondition)e).getExpression(), row);
      return v == null ? null : Boolean.valueOf(BooleanUtils.toBoolean(v.toString(), false));
    }
    if (e instanceof ComparisonExpression)
      return compare((ComparisonExpression)e, row);
    throw new EngineException("ExecuteException", ErrorFactory.format("The expression {0} is not supported here.", e.getClass().getSimpleName()));
  }

  private Object compare(ComparisonExpression c, Row row) throws Exception {
    if (c.getLeft() instanceof IdentifierNode) {
      Expression column = this.table.getColumn(((IdentifierNode)c.getLeft()).getName());
      if (column != null && BooleanUtils.toBoolean(column.getAttribute("IsPseudoColumn"), false))
        return Boolean.TRUE;
    }
    Object left = value(c.getLeft(), row);
    switch (c.getOperator()) {
      case IS:
      case IS_NOT:
        return Boolean.valueOf((left == null) == (c.getOperator() == ComparisonOperator.IS));
      case IN:
      case NOT_IN:
        if (left == null)
          return null;
        if (!(c.getRight() instanceof QueryOperand))
          throw new EngineException("ExecuteException", "IN takes a list of values or a subquery.");
        boolean found = false;
        QueryOperand list = (QueryOperand)c.getRight();
        if (list.getValues() != null) {
          for (ExpressionArg item : list.getValues())
            found |= compare(left, value(item, row)) == 0;
        } else {
          Operation values = subquery(list.getQuery());
          while (!found && values.moveNext())
            found = compare(left, values.getValue(0)) == 0;
        }
        return Boolean.valueOf(found == (c.getOperator() == ComparisonOperator.IN));
      case FALSE:
        return Boolean.FALSE;
      default:
        break;
    }
    Object right = value(c.getRight(), row);
    if (left == null || right == null)
      return null;
    switch (c.getOperator()) {
      case EQUAL:
        return compare(left, right) == 0;
      case NOT_EQUAL:
        return compare(left, right) != 0;
      case BIGGER:
        return compare(left, right) > 0;
      case BIGGER_EQUAL:
        return compare(left, right) >= 0;
      case SMALLER:
        return compare(left, right) < 0;
      case SMALLER_EQUAL:
        return compare(left, right) <= 0;
      case LIKE:
        return like(text(left), text(right));
      case CONTAINS:
        return text(left).toLowerCase(Locale.ROOT).contains(text(right).toLowerCase(Locale.ROOT));
      default:
        throw new EngineException("ExecuteException", ErrorFactory.format("The operator {0} is not supported.", c.getOperatorText()));
    }
  }

  /** The values of the first column of a subquery, read once through a CursorTable. */
  private Operation subquery(TableInfo query) throws Exception {
    CursorTable values = this.subqueries.get(query);
    if (values == null) {
      TableOperation result = (TableOperation)new BaseQuery((CoreJiraConnection)this.session, new ProviderFactory(query)).execute();
      List<String> rows = new ArrayList<String>();
      while (result.moveNext())
        rows.add(text(result.getValue(0)));
      values = new CursorTable(this.session, query, new RowSource() {
        public int size() {
          return rows.size();
        }

        public String getValue(TableInfo table, int index) {
          return rows.get(index);
        }
      });
      this.subqueries.put(query, values);
    }
    values.seek(-1);
    return values;
  }

  /** LIKE: '%' any run of characters, '_' any one, ignoring case. */
  private static boolean like(String value, String pattern) {
    StringBuilder regex = new StringBuilder();
    for (char ch : pattern.toCharArray())
      regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
    return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
  }

  /** Orders two values; a number and the text of a number compare as numbers, null first. */
  static int compare(Object a, Object b) {
    if (a == null || b == null)
      return a == b ? 0 : a == null ? -1 : 1;
    if (a instanceof Number && b instanceof String && isNumber((String)b))
      b = new BigDecimal(((String)b).trim());
    else if (b instanceof Number && a instanceof String && isNumber((String)a))
      a = new BigDecimal(((String)a).trim());
    else if (a instanceof DateTimeValue && b instanceof String)
      b = toDate((String)b);
    else if (b instanceof DateTimeValue && a instanceof String)
      a = toDate((String)a);
    else if (a instanceof Boolean && b instanceof String)
      b = Boolean.valueOf(BooleanUtils.toBoolean((String)b, false));
    return ValueComparator.isGreater(a, b) ? 1 : ValueComparator.isGreater(b, a) ? -1 : 0;
  }

  /** The text as a date-time; null when it is none. */
  private static DateTimeValue toDate(String s) {
    try {
      return DateTimeValue.parse(s, false, false);
    } catch (EngineException e) {
      return null;
    }
  }

  private static boolean isNumber(String s) {
    return s.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
  }

  private Object operate(OperatorNode o, Row row) throws Exception {
    Object right = value(o.getRight(), row);
    if (o.getLeft() == null)
      return right == null ? null : decimal(right).negate();
    Object left = value(o.getLeft(), row);
    if (left == null || right == null)
      return null;
    switch (o.getOperator()) {
      case CONCAT:
        return text(left) + text(right);
      case PLUS:
        if (!(left instanceof Number) && !(right instanceof Number) && !(isNumber(text(left)) && isNumber(text(right))))
          return text(left) + text(right);
        return number(decimal(left).add(decimal(right)));
      case MINUS:
        return number(decimal(left).subtract(decimal(right)));
      case MULTIPLY:
        return number(decimal(left).multiply(decimal(right)));
      case DIVIDE:
        if (decimal(right).signum() == 0)
          throw new EngineException("ExecuteException", "Division by zero.");
        return number(decimal(left).divide(decimal(right), MathContext.DECIMAL64));
      case MODULUS:
        return number(decimal(left).remainder(decimal(right)));
      default:
        return number(BigDecimal.valueOf(decimal(left).longValue() & decimal(right).longValue()));
    }
  }

  /** A whole number as Long, any other as BigDecimal. */
  private static Object number(BigDecimal d) {
    try {
      return Long.valueOf(d.longValueExact());
    } catch (ArithmeticException e) {
      return d.stripTrailingZeros();
    }
  }

  /** The column of the tables that the name refers to; in a join, the first table's that has it unless the name is qualified. */
  Expression column(IdentifierNode node) throws EngineException {
    Expression column = this.table.find(this.joined ? node.getTableName() : null, node.getName());
    if (column == null)
      throw new EngineException("ExecuteException", ErrorFactory.format("Column [{0}] was not found in the table.", node.getName()));
    return column;
  }

  /**
   * The rows grouped by the GROUP BY values, when the statement groups or has aggregates, else the
   * rows as they are: the first row of each group stands for it, and without GROUP BY all rows
   * (none, too) make one group. A group's state row holds each aggregate's state at its index;
   * DISTINCT aggregates take each value once. HAVING keeps the groups it holds for.
   */
  private List<Row> group(SelectStatement select, List<Row> rows) throws Exception {
    List<FunctionDefinition> calls = new ArrayList<FunctionDefinition>();
    for (LiteralNode item : select.getColumns())
      BaseQuery.walk(item, node -> addAggregate((ExpressionArg)node, calls));
    BaseQuery.walk(select.getHaving(), node -> addAggregate((ExpressionArg)node, calls));
    for (LiteralNode item : select.getOrderBy())
      BaseQuery.walk(item, node -> addAggregate((ExpressionArg)node, calls));
    if (calls.isEmpty() && (select.getGroupBy() == null || select.getGroupBy().isEmpty()))
      return rows;
    this.aggregates = new java.util.IdentityHashMap<FunctionDefinition, Integer>();
    List<AggregateExpression> expressions = new ArrayList<AggregateExpression>();
    for (FunctionDefinition call : calls) {
      this.aggregates.put(call, expressions.size());
      expressions.add(((AggregateEvaluator)MAPPER.translate(call)).bind(this, this.session));
    }
    java.util.LinkedHashMap<List<Object>, Row> firsts = new java.util.LinkedHashMap<List<Object>, Row>();
    java.util.IdentityHashMap<Row, Row> states = new java.util.IdentityHashMap<Row, Row>();
    java.util.IdentityHashMap<Row, List<java.util.Set<Object>>> seen = new java.util.IdentityHashMap<Row, List<java.util.Set<Object>>>();
    if (select.getGroupBy() == null || select.getGroupBy().isEmpty())
      firsts.put(new ArrayList<Object>(), rows.isEmpty() ? new Row() : rows.get(0));
    List<Row> groupOf = new ArrayList<Row>();
    for (Row row : rows) {
      List<Object> key = new ArrayList<Object>();
      if (select.getGroupBy() != null)
        for (ExpressionArg e : select.getGroupBy())
          key.add(key(value(e, row)));
      firsts.putIfAbsent(key, row);
      groupOf.add(firsts.get(key));
    }
    for (Row first : firsts.values()) {
      Row state = new Row();
      List<java.util.Set<Object>> distinct = new ArrayList<java.util.Set<Object>>();
      for (int i = 0; i < expressions.size(); i++) {
        // Bound only to read, so that the state is made without counting a value.
        expressions.get(i).updateRow(state, i, true);
        state.set(String.valueOf(i), expressions.get(i).evaluate(null));
        distinct.add(new java.util.HashSet<Object>());
      }
      states.put(first, state);
      seen.put(first, distinct);
    }
    for (int r = 0; r < rows.size(); r++) {
      Row row = rows.get(r), first = groupOf.get(r);
      for (int i = 0; i < expressions.size(); i++) {
        FunctionDefinition call = calls.get(i);
        if (call.isDistinct() && !call.getArguments().isEmpty() && !seen.get(first).get(i).add(key(value(call.getArguments().get(0), row))))
          continue;
        expressions.get(i).updateRow(states.get(first), i, false);
        expressions.get(i).evaluate(row);
      }
    }
    List<Row> result = new ArrayList<Row>();
    for (Row first : firsts.values()) {
      Object[] values = new Object[expressions.size()];
      for (int i = 0; i < values.length; i++) {
        Value value = expressions.get(i).getValue(states.get(first));
        values[i] = value == null ? null : value.getObject();
      }
      this.groups.put(first, values);
      if (select.getHaving() == null || Boolean.TRUE.equals(value(select.getHaving(), first)))
        result.add(first);
    }
    return result;
  }

  /** A call that AggregateFunctionMapper takes as an aggregate of AggregateExpression's. */
  private static void addAggregate(ExpressionArg node, List<FunctionDefinition> calls) throws Exception {
    if (node instanceof FunctionDefinition && ((FunctionDefinition)node).getOverClause() == null) {
      Evaluator evaluator = MAPPER.translate(node);
      if (evaluator instanceof AggregateEvaluator && !(evaluator instanceof JsonAggregateEvaluator) && !(evaluator instanceof AggregateFunctionMapper.DummyAggregate))
        calls.add((FunctionDefinition)node);
    }
  }

  /** A value as GROUP BY and DISTINCT compare it: numbers by their value, dates by their text. */
  private static Object key(Object value) {
    return value instanceof Number ? new BigDecimal(value.toString()).stripTrailingZeros() : value instanceof DateTimeValue ? text(value) : value;
  }

  private static BigDecimal decimal(Object v) throws EngineException {
    try {
      return v instanceof BigDecimal ? (BigDecimal)v : new BigDecimal(text(v).trim());
    } catch (NumberFormatException e) {
      throw new EngineException("ExecuteException", ErrorFactory.format("The value [{0}] is not a number.", text(v)));
    }
  }

  private Object call(FunctionDefinition f, Row row) throws Exception {
    if (this.aggregates != null && this.aggregates.containsKey(f))
      return this.groups.get(row)[this.aggregates.get(f)];
    List<ExpressionArg> args = f.getArguments();
    if (f.getName().equalsIgnoreCase("CASE")) {
      Object operand = args.get(0) == null ? null : value(args.get(0), row);
      int i = 1;
      for (; i + 1 < args.size(); i += 2) {
        Object when = value(args.get(i), row);
        if (args.get(0) == null ? Boolean.TRUE.equals(when) : operand != null && when != null && compare(operand, when) == 0)
          return value(args.get(i + 1), row);
      }
      return i < args.size() ? value(args.get(i), row) : null;
    }
    if (this.functions == null)
      throw new EngineException("sql:function", ErrorFactory.format("Unknown function: {0}.", f.getName()));
    Object[] values = new Object[args.size()];
    for (int i = 0; i < values.length; i++)
      values[i] = value(args.get(i), row);
    Evaluator evaluator = MAPPER.translate(f);
    if (evaluator instanceof JsonAggregateEvaluator)
      return ((JsonAggregateEvaluator)evaluator).evaluate(values);
    return this.functions.evaluate(f.getName(), this.context, values);
  }

  static Object constant(Metadata literal) throws EngineException {
    String text = literal.getValue();
    switch (literal.getType()) {
      case NULL:
        return null;
      case NUMBER:
        return number(decimal(text));
      case BOOLEAN:
        return Boolean.valueOf(BooleanUtils.toBoolean(text, false));
      case PARAMETER:
        throw new EngineException("ExecuteException", "A parameter marker has no value.");
      default:
        return text;
    }
  }

  private static String text(Object v) {
    return SqlValueFactory.converter.asString(v);
  }

  private static int toInt(Object v) throws EngineException {
    return decimal(v).intValue();
  }

  public boolean moveNext() throws Exception {
    evaluate();
    if (this.index < this.rows.size())
      this.index++;
    return this.index < this.rows.size();
  }

  public boolean movePrevious() throws Exception {
    evaluate();
    if (this.index >= 0)
      this.index--;
    return this.index >= 0;
  }

  public boolean seek(int row) throws Exception {
    evaluate();
    this.index = Math.max(-1, Math.min(row, this.rows.size()));
    return this.index >= 0 && this.index < this.rows.size();
  }

  public void close() {
    this.rows = new ArrayList<Object[]>();
  }

  public ResultColumn[] getColumns() throws Exception {
    evaluate();
    return this.columns;
  }

  public Object getValue(int columnIndex) throws Exception {
    evaluate();
    if (this.index < 0 || this.index >= this.rows.size())
      throw new EngineException("ExecuteException", "There is no current row.");
    return this.rows.get(this.index)[columnIndex];
  }

  public Object getBinary(int columnIndex, int offset) throws Exception {
    Object value = getValue(columnIndex);
    if (!(value instanceof byte[]))
      return null;
    byte[] bytes = (byte[])value;
    return java.util.Arrays.copyOfRange(bytes, Math.min(offset, bytes.length), bytes.length);
  }

  public int getAffectedRows() {
    return this.affectedRows;
  }

  /** Sets the rows a write changed. */
  public void setAffectedRows(int affectedRows) {
    this.affectedRows = affectedRows;
  }

  /** The key values of the rows a write gave back, or null. */
  public Operation getGeneratedKeys() {
    return this.generatedKeys;
  }

  public void setGeneratedKeys(Operation generatedKeys) {
    this.generatedKeys = generatedKeys;
  }

  public int getRowIndex() {
    return this.index;
  }

  public void setRowPackager(RowPackager rowPackager) {
  }
}
