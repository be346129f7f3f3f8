package DordeVik;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The SQL parser: reads statements from a {@link Node} token stream into the statement tree.
 * Expressions and conditions share one grammar, by precedence: OR, AND, NOT, comparisons
 * (= &lt;&gt; != &lt; &lt;= &gt; &gt;=, IS [NOT] NULL, [NOT] IN, [NOT] LIKE, [NOT] BETWEEN, CONTAINS), then
 * + - ||, then * / % &amp;, then unary minus and the primaries. The {@link ValueVisitorAdapter} given
 * is kept on the statements built.
 */
public class NodeBuilder {
  /** Words that end an expression or a table reference, so they are never read as an alias. */
  private static final HashSet<String> RESERVED = new HashSet<String>(Arrays.asList(
      "SELECT", "FROM", "WHERE", "GROUP", "HAVING", "ORDER", "BY", "LIMIT", "OFFSET", "UNION", "EXCEPT", "INTERSECT", "MINUS",
      "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "OUTER", "CROSS", "NATURAL", "ON", "AND", "OR", "NOT", "AS", "SET", "VALUES",
      "OUTPUT", "WHEN", "THEN", "ELSE", "END", "IS", "IN", "LIKE", "BETWEEN", "CONTAINS", "INTO", "WITH", "ASC", "DESC", "ALL",
      "DISTINCT", "OVER", "PARTITION", "ROWS", "RANGE", "FETCH"));

  private final Node node;
  private final ValueVisitorAdapter adapter;

  private NodeBuilder(Node node, ValueVisitorAdapter adapter) {
    this.node = node;
    this.adapter = adapter;
  }

  private static ValueVisitorAdapter adapterOf(TableInfo statement) {
    if (statement instanceof SourceNode && ((SourceNode)statement).parserContext != null)
      return ((SourceNode)statement).parserContext.getAdapter();
    if (statement instanceof SelectStatement)
      return ((SelectStatement)statement).getAdapter();
    return null;
  }

  // ---- statements ----

  /** Parses one statement; the stream is left at the ';' or the end that follows it. */
  public static TableInfo parseStatement(Node node, ValueVisitorAdapter adapter) throws Exception {
    CallNode t = node.current();
    TableInfo statement;
    if (isSelect(node)) {
      statement = parseSelect(node, adapter);
      parseStatementEnd(statement, node);
    } else if (t.is("INSERT")) {
      statement = new InsertStatement(node, adapter);
    } else if (t.is("UPSERT")) {
      statement = new UpsertStatement(node, adapter);
    } else if (t.is("UPDATE")) {
      statement = new UpdateStatement(node, adapter);
    } else if (t.is("DELETE")) {
      statement = new DeleteStatement(node, adapter);
    } else if (t.is("EXEC") || t.is("EXECUTE") || t.is("CALL")) {
      statement = new ExecuteStatement(node);
    } else if (t.is("CACHE") || t.is("LOADMEMORYQUERY") || (t.is("LOAD") && node.peek(1).is("MEMORY"))) {
      statement = new Query(node, adapter);
    } else if (t.is("ALTER")) {
      statement = new AlterTableStatement(node, adapter);
    } else {
      throw node.error(ErrorFactory.localize("Unsupported SQL statement."));
    }
    return statement;
  }

  public static StatementNode buildStatement(Node node, ValueVisitorAdapter adapter) throws Exception {
    return parseStatement(node, adapter);
  }

  /** Parses one expression in the context of a statement. */
  public static ExpressionArg buildSource(Node node, TableInfo statement) throws Exception {
    return parseExpression(node, statement);
  }

  /** The statement must end here: at ';' or at the end of the text. */
  public static void parseStatementEnd(TableInfo statement, Node node) throws Exception {
    if (!node.atEnd() && !node.current().is(";"))
      throw node.error(ErrorFactory.localize("Unexpected token; expected the end of the statement."));
  }

  /** A SELECT starts here: SELECT, WITH, or a parenthesised SELECT. */
  public static boolean isSelect(Node node) {
    int i = 0;
    while (node.peek(i).is("("))
      i++;
    return node.peek(i).is("SELECT") || (i == 0 && node.peek(0).is("WITH"));
  }

  /**
   * Reads {@code [WITH ...] query [UNION|EXCEPT|INTERSECT|MINUS query]... [ORDER BY ...]
   * [LIMIT n] [OFFSET m]}.
   */
  public static JoinContext parseSelect(Node node, ValueVisitorAdapter adapter) throws Exception {
    return new NodeBuilder(node, adapter).select();
  }

  /** Reads the tables and joins after FROM into the statement. */
  public static void parseFromClause(ValueVisitorAdapter adapter, SelectStatement statement, Node node) throws Exception {
    new NodeBuilder(node, adapter).from(statement);
  }

  /** Reads {@code WHERE condition}, or returns null when no WHERE follows. */
  public static Criteria parseWhere(Node node, TableInfo statement) throws Exception {
    if (!node.accept("WHERE"))
      return null;
    return new NodeBuilder(node, adapterOf(statement)).condition();
  }

  /** Reads {@code OUTPUT item, ...}, or returns null when no OUTPUT follows. */
  public static OutputClause parseOutputClause(Node node, TableInfo statement) throws Exception {
    if (!node.accept("OUTPUT"))
      return null;
    return new OutputClause(new NodeBuilder(node, adapterOf(statement)).selectList());
  }

  /** Reads a comma-separated list of column names, such as the list in {@code INSERT t (a, b)}. */
  public static ParameterList<LiteralNode> parseColumnList(Node node, TableInfo statement) throws Exception {
    NodeBuilder b = new NodeBuilder(node, adapterOf(statement));
    ParameterList<LiteralNode> list = new ParameterList<LiteralNode>();
    do {
      String[] parts = b.qualifiedName();
      list.add(new IdentifierNode(parts[1] == null ? null : new ProviderInfo(null, parts[0], parts[1]), parts[2]));
    } while (node.accept(","));
    return list;
  }

  /** Reads {@code [t.]column = value}; the left side is a ColumnValue with no value. */
  public static Comparison parseAssignment(Node node, TableInfo statement) throws Exception {
    NodeBuilder b = new NodeBuilder(node, adapterOf(statement));
    String[] parts = b.qualifiedName();
    if (parts[2] == null)
      throw node.error(ErrorFactory.localize("Expected a column name."));
    node.expect("=");
    return new Comparison(new ColumnValue(parts[1], parts[2], null), ComparisonOperator.EQUAL, b.expression());
  }

  public static ExpressionArg parseExpression(Node node, TableInfo statement) throws Exception {
    return new NodeBuilder(node, adapterOf(statement)).expression();
  }

  /**
   * Reads a name of up to three parts and returns {catalog, schema, name}; the parts are aligned
   * to the right, so a two-part name fills schema and name.
   */
  public static String[] parseQualifiedName(Node node, ParserContext context) throws Exception {
    return new NodeBuilder(node, context == null ? null : context.getAdapter()).qualifiedName();
  }

  // ---- names ----

  private String[] qualifiedName() throws Exception {
    String[] parts = new String[3];
    int count = 0;
    String[] read = new String[3];
    if (isReserved(this.node.current()))
      throw this.node.error(ErrorFactory.localize("Expected a name."));
    do {
      if (count == 3)
        throw this.node.error(ErrorFactory.localize("A name has at most three parts."));
      read[count++] = name();
    } while (this.node.current().is(".") && this.node.peek(1).isName() && advance());
    System.arraycopy(read, 0, parts, 3 - count, count);
    return parts;
  }

  private boolean advance() {
    this.node.next();
    return true;
  }

  private String name() throws Exception {
    CallNode t = this.node.current();
    if (!t.isName())
      throw this.node.error(this.node.atEnd() ? ErrorFactory.localize("Expected table name but statement ended prematurely.") : ErrorFactory.localize("Expected a name."));
    this.node.next();
    return t.value;
  }

  private boolean isReserved(CallNode t) {
    if (t.kind != CallNode.WORD)
      return false;
    String word = t.value.toUpperCase();
    return RESERVED.contains(word);
  }

  /** Reads {@code [AS] alias}, or returns null. */
  private String alias() throws Exception {
    if (this.node.accept("AS"))
      return this.node.current().kind == CallNode.STRING ? token().value : name();
    CallNode t = this.node.current();
    if (t.isName() && !isReserved(t))
      return name();
    return null;
  }

  private CallNode token() {
    CallNode t = this.node.current();
    this.node.next();
    return t;
  }

  // ---- SELECT ----

  private JoinContext select() throws Exception {
    ParameterList<ProviderInfo> with = null;
    if (this.node.accept("WITH")) {
      with = new ParameterList<ProviderInfo>();
      do {
        String name = name();
        if (this.node.current().is("(")) {
          // A column list for the WITH table is read and not used.
          this.node.next();
          parseColumnList(this.node, null);
          this.node.expect(")");
        }
        this.node.expect("AS");
        this.node.expect("(");
        TableInfo query = select();
        this.node.expect(")");
        with.add(new ProviderInfo(query, name));
      } while (this.node.accept(","));
    }
    JoinContext result = selectTerm();
    while (true) {
      String operator;
      if (this.node.accept("UNION"))
        operator = this.node.accept("ALL") ? "UNION ALL" : (this.node.accept("DISTINCT") ? "UNION DISTINCT" : "UNION");
      else if (this.node.accept("EXCEPT"))
        operator = "EXCEPT";
      else if (this.node.accept("INTERSECT"))
        operator = "INTERSECT";
      else if (this.node.accept("MINUS"))
        operator = "MINUS";
      else
        break;
      result = new CompoundStatement(this.adapter, result, operator, selectTerm());
    }
    if (result instanceof SelectStatement) {
      SelectStatement s = (SelectStatement)result;
      if (this.node.current().is("ORDER") && this.node.peek(1).is("BY")) {
        this.node.next();
        this.node.next();
        s.orderBy = orderItems();
      }
      if (this.node.accept("LIMIT")) {
        s.limit = expression();
        if (this.node.accept(","))  {
          // LIMIT offset, count
          s.offset = s.limit;
          s.limit = expression();
        }
      }
      if (this.node.accept("OFFSET")) {
        s.offset = expression();
        if (!this.node.accept("ROWS"))
          this.node.accept("ROW");
      }
    }
    if (with != null)
      result.setWithTables(with);
    return result;
  }

  private JoinContext selectTerm() throws Exception {
    if (this.node.accept("(")) {
      JoinContext inner = select();
      this.node.expect(")");
      return inner;
    }
    this.node.expect("SELECT");
    SelectStatement s = new SelectStatement(this.adapter);
    if (this.node.accept("DISTINCT"))
      s.distinct = true;
    else
      this.node.accept("ALL");
    if (this.node.accept("TOP"))
      s.limit = primary();
    s.columns = selectList();
    if (this.node.accept("FROM"))
      from(s);
    if (this.node.accept("WHERE"))
      s.where = condition();
    if (this.node.current().is("GROUP") && this.node.peek(1).is("BY")) {
      this.node.next();
      this.node.next();
      s.groupBy = new ParameterList<ExpressionArg>();
      do {
        s.groupBy.add(expression());
      } while (this.node.accept(","));
    }
    if (this.node.accept("HAVING"))
      s.having = condition();
    return s;
  }

  /** Reads the select list: '*', {@code t.*}, or expressions with optional aliases. */
  private ParameterList<LiteralNode> selectList() throws Exception {
    ParameterList<LiteralNode> list = new ParameterList<LiteralNode>();
    do {
      if (this.node.accept("*")) {
        list.add(new AllColumnsNode(null));
        continue;
      }
      int start = this.node.current().position;
      ExpressionArg e = expression();
      int end = this.node.current().position;
      String alias = alias();
      list.add(item(e, alias, this.node.getText(start, end)));
    } while (this.node.accept(","));
    return list;
  }

  /** The select-list item for an expression: columns and calls keep their node, others are computed. */
  private static LiteralNode item(ExpressionArg e, String alias, String text) {
    if (e instanceof LiteralNode && !(e instanceof WildcardNode && alias != null)) {
      LiteralNode n = (LiteralNode)e;
      if (alias != null)
        n.alias = alias;
      return n;
    }
    return new ComputedNode(text, alias, e);
  }

  private ParameterList<LiteralNode> orderItems() throws Exception {
    ParameterList<LiteralNode> list = new ParameterList<LiteralNode>();
    do {
      ExpressionArg e = expression();
      boolean descending = false;
      if (this.node.accept("DESC"))
        descending = true;
      else
        this.node.accept("ASC");
      list.add(new SortColumn(e, descending));
    } while (this.node.accept(","));
    return list;
  }

  /** FROM: table references separated by commas, each followed by any joins. */
  private void from(SelectStatement s) throws Exception {
    do {
      s.sources.add(tableRef());
      JoinClause join;
      while ((join = join()) != null)
        s.joins.add(join);
    } while (this.node.accept(","));
  }

  /** Reads one join, or returns null when none follows. */
  private JoinClause join() throws Exception {
    JoinKind kind;
    if (this.node.accept("JOIN")) {
      kind = JoinKind.INNER;
    } else if (this.node.current().is("INNER") || this.node.current().is("CROSS") || this.node.current().is("NATURAL")
        || this.node.current().is("LEFT") || this.node.current().is("RIGHT") || this.node.current().is("FULL")) {
      kind = JoinKind.valueOf(token().value.toUpperCase());
      this.node.accept("OUTER");
      this.node.expect("JOIN");
    } else {
      return null;
    }
    ProviderInfo table = tableRef();
    Criteria on = null;
    if (kind != JoinKind.CROSS && kind != JoinKind.NATURAL) {
      this.node.expect("ON");
      on = condition();
    }
    return new JoinClause(kind, table, on);
  }

  /** A table, a subquery, a table function, or a parenthesised table with joins. */
  private ProviderInfo tableRef() throws Exception {
    if (this.node.current().is("(")) {
      if (isSelect(this.node)) {
        this.node.next();
        TableInfo query = select();
        this.node.expect(")");
        String alias = alias();
        if (alias == null)
          throw this.node.error(ErrorFactory.localize("A subquery in FROM needs an alias."));
        return new ProviderInfo(query, alias);
      }
      this.node.next();
      ProviderInfo inner = tableRef();
      ProviderInfo last = inner;
      JoinClause join;
      boolean joined = false;
      while ((join = join()) != null) {
        last.setJoin(join);
        last = join.getTable();
        joined = true;
      }
      this.node.expect(")");
      String alias = alias();
      return joined && alias == null ? inner : new ProviderInfo(inner, alias);
    }
    String[] parts = qualifiedName();
    if (this.node.current().is("(")) {
      FunctionDefinition f = new FunctionDefinition(parts[2], arguments());
      return new ProviderInfo(f, alias());
    }
    return new ProviderInfo(parts[0], parts[1], parts[2], alias());
  }

  // ---- expressions ----

  private ExpressionArg expression() throws Exception {
    return or();
  }

  /** An expression used as a condition; a plain expression is wrapped as a predicate. */
  private Criteria condition() throws Exception {
    return asCondition(or());
  }

  private static Criteria asCondition(ExpressionArg e) {
    return e instanceof Criteria ? (Criteria)e : new PredicateCondition(e);
  }

  private ExpressionArg or() throws Exception {
    ExpressionArg left = and();
    while (this.node.accept("OR"))
      left = new LogicalCriteria(asCondition(left), LogicalOperator.Or, asCondition(and()));
    return left;
  }

  private ExpressionArg and() throws Exception {
    ExpressionArg left = not();
    while (this.node.accept("AND"))
      left = new LogicalCriteria(asCondition(left), LogicalOperator.And, asCondition(not()));
    return left;
  }

  private ExpressionArg not() throws Exception {
    if (this.node.accept("NOT"))
      return new NotCondition(asCondition(not()));
    return comparison();
  }

  private ExpressionArg comparison() throws Exception {
    ExpressionArg left = additive();
    CallNode t = this.node.current();
    if (t.kind == CallNode.SYMBOL) {
      ComparisonOperator op = null;
      if (t.is("="))
        op = ComparisonOperator.EQUAL;
      else if (t.is("<>") || t.is("!="))
        op = ComparisonOperator.NOT_EQUAL;
      else if (t.is(">"))
        op = ComparisonOperator.BIGGER;
      else if (t.is(">="))
        op = ComparisonOperator.BIGGER_EQUAL;
      else if (t.is("<"))
        op = ComparisonOperator.SMALLER;
      else if (t.is("<="))
        op = ComparisonOperator.SMALLER_EQUAL;
      if (op != null) {
        this.node.next();
        return new Comparison(left, op, additive());
      }
      return left;
    }
    if (this.node.accept("IS")) {
      boolean negated = this.node.accept("NOT");
      this.node.expect("NULL");
      return new Comparison(left, negated ? ComparisonOperator.IS_NOT : ComparisonOperator.IS, new ConstantExpression(DataType.NULL, null));
    }
    if (this.node.accept("CONTAINS"))
      return new Comparison(left, ComparisonOperator.CONTAINS, additive());
    boolean negated = false;
    if (t.is("NOT") && (this.node.peek(1).is("IN") || this.node.peek(1).is("LIKE") || this.node.peek(1).is("BETWEEN"))) {
      this.node.next();
      negated = true;
    }
    if (this.node.accept("IN")) {
      this.node.expect("(");
      QueryOperand list;
      if (isSelect(this.node)) {
        list = new QueryOperand(select());
      } else {
        ParameterList<ExpressionArg> values = new ParameterList<ExpressionArg>();
        do {
          values.add(expression());
        } while (this.node.accept(","));
        list = new QueryOperand(values);
      }
      this.node.expect(")");
      return new Comparison(left, negated ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, list);
    }
    if (this.node.accept("LIKE")) {
      Comparison like = new Comparison(left, ComparisonOperator.LIKE, additive());
      return negated ? new NotCondition(like) : like;
    }
    if (this.node.accept("BETWEEN")) {
      ExpressionArg low = additive();
      this.node.expect("AND");
      ExpressionArg high = additive();
      Criteria between = new LogicalCriteria(new Comparison(left, ComparisonOperator.BIGGER_EQUAL, low), LogicalOperator.And,
          new Comparison((ExpressionArg)left.clone(), ComparisonOperator.SMALLER_EQUAL, high));
      return negated ? new NotCondition(between) : between;
    }
    return left;
  }

  private ExpressionArg additive() throws Exception {
    ExpressionArg left = multiplicative();
    while (true) {
      BinaryOperator op;
      if (this.node.current().is("+"))
        op = BinaryOperator.PLUS;
      else if (this.node.current().is("-"))
        op = BinaryOperator.MINUS;
      else if (this.node.current().is("||"))
        op = BinaryOperator.CONCAT;
      else
        return left;
      this.node.next();
      left = new OperatorNode(left, op, multiplicative());
    }
  }

  private ExpressionArg multiplicative() throws Exception {
    ExpressionArg left = unary();
    while (true) {
      BinaryOperator op;
      if (this.node.current().is("*"))
        op = BinaryOperator.MULTIPLY;
      else if (this.node.current().is("/"))
        op = BinaryOperator.DIVIDE;
      else if (this.node.current().is("%"))
        op = BinaryOperator.MODULUS;
      else if (this.node.current().is("&"))
        op = BinaryOperator.BitwiseAND;
      else
        return left;
      this.node.next();
      left = new OperatorNode(left, op, unary());
    }
  }

  private ExpressionArg unary() throws Exception {
    if (this.node.current().is("-")) {
      this.node.next();
      if (this.node.current().kind == CallNode.NUMBER)
        return new ConstantExpression(DataType.NUMBER, "-" + token().value);
      return new OperatorNode(null, BinaryOperator.MINUS, unary());
    }
    if (this.node.accept("+"))
      return unary();
    return primary();
  }

  private ExpressionArg primary() throws Exception {
    CallNode t = this.node.current();
    switch (t.kind) {
      case CallNode.NUMBER:
        this.node.next();
        return new ConstantExpression(DataType.NUMBER, t.value);
      case CallNode.STRING:
        this.node.next();
        return new ConstantExpression(DataType.STRING, t.value);
      case CallNode.PARAMETER:
        this.node.next();
        return new ConstantExpression(DataType.PARAMETER, "?");
      case CallNode.END:
        throw this.node.error(ErrorFactory.localize("Expected an expression but statement ended prematurely."));
      default:
        break;
    }
    if (this.node.accept("(")) {
      ExpressionArg e = isSelect(this.node) ? new QueryOperand(select()) : expression();
      this.node.expect(")");
      return e;
    }
    if (t.is("*")) {
      this.node.next();
      return new AllColumnsNode(null);
    }
    if (t.kind == CallNode.WORD) {
      if (t.is("NULL")) {
        this.node.next();
        return new ConstantExpression(DataType.NULL, null);
      }
      if (t.is("TRUE") || t.is("FALSE")) {
        this.node.next();
        return new ConstantExpression(DataType.BOOLEAN, t.value.toUpperCase());
      }
      if (t.is("CASE")) {
        this.node.next();
        return caseExpression();
      }
      if (t.is("EXISTS") && this.node.peek(1).is("(")) {
        this.node.next();
        this.node.next();
        TableInfo query = select();
        this.node.expect(")");
        return new SubqueryCondition(query);
      }
      if (t.is("CAST") && this.node.peek(1).is("(")) {
        this.node.next();
        return cast();
      }
      // A reserved word is read as a name only when it is called, as in LEFT(s, 2).
      if (isReserved(t) && !this.node.peek(1).is("("))
        throw this.node.error(ErrorFactory.localize("Expected an expression."));
    }
    if (!t.isName())
      throw this.node.error(ErrorFactory.localize("Expected an expression."));
    // A name: a column, t.column, t.*, or a function call.
    String[] read = new String[4];
    int count = 0;
    read[count++] = name();
    while (this.node.current().is(".")) {
      this.node.next();
      if (this.node.accept("*"))
        return new AllColumnsNode(context(read, count));
      if (count == 4)
        throw this.node.error(ErrorFactory.localize("A name has at most four parts."));
      read[count++] = name();
    }
    if (count == 1 && this.node.current().is("(")) {
      boolean distinct = this.node.peek(1).is("DISTINCT");
      if (distinct)
        this.node.next();
      ParameterList<ExpressionArg> args = distinct ? new ParameterList<ExpressionArg>() : arguments();
      if (distinct) {
        this.node.expect("DISTINCT");
        args.add(expression());
        this.node.expect(")");
      }
      OverClause over = null;
      if (this.node.accept("OVER"))
        over = over();
      FunctionDefinition call = new FunctionDefinition(read[0], null, args, over);
      call.setDistinct(distinct);
      return call;
    }
    return new IdentifierNode(context(read, count - 1), read[count - 1]);
  }

  /** The table that qualifies a column, from the first {@code count} parts of its name. */
  private static ProviderInfo context(String[] read, int count) {
    if (count == 0)
      return null;
    String[] parts = new String[3];
    System.arraycopy(read, 0, parts, 3 - count, count);
    return new ProviderInfo(parts[0], parts[1], parts[2]);
  }

  private ParameterList<ExpressionArg> arguments() throws Exception {
    this.node.expect("(");
    ParameterList<ExpressionArg> args = new ParameterList<ExpressionArg>();
    if (!this.node.accept(")")) {
      do {
        args.add(expression());
      } while (this.node.accept(","));
      this.node.expect(")");
    }
    return args;
  }

  /** {@code CAST(expr AS type[(p[, s])])}: the arguments are the value, the type name, then p and s. */
  private ExpressionArg cast() throws Exception {
    this.node.expect("(");
    ParameterList<ExpressionArg> args = new ParameterList<ExpressionArg>();
    args.add(expression());
    this.node.expect("AS");
    StringBuilder type = new StringBuilder(name());
    // Type names of two words, such as DOUBLE PRECISION.
    while (this.node.current().kind == CallNode.WORD && !this.node.current().is("AS"))
      type.append(' ').append(name());
    args.add(new ConstantExpression(DataType.STRING, type.toString()));
    if (this.node.accept("(")) {
      do {
        args.add(new ConstantExpression(DataType.NUMBER, token().value));
      } while (this.node.accept(","));
      this.node.expect(")");
    }
    this.node.expect(")");
    return new FunctionDefinition("CAST", args);
  }

  /** CASE [operand] WHEN ... THEN ... [ELSE ...] END, as a CASE call (see FunctionDefinition). */
  private ExpressionArg caseExpression() throws Exception {
    ParameterList<ExpressionArg> args = new ParameterList<ExpressionArg>();
    args.add(this.node.current().is("WHEN") ? null : expression());
    if (!this.node.current().is("WHEN"))
      throw this.node.error(ErrorFactory.localize("Expected WHEN."));
    while (this.node.accept("WHEN")) {
      args.add(args.get(0) == null ? condition() : expression());
      this.node.expect("THEN");
      args.add(expression());
    }
    if (this.node.accept("ELSE"))
      args.add(expression());
    this.node.expect("END");
    return new FunctionDefinition("CASE", args);
  }

  /** OVER ([PARTITION BY ...] [ORDER BY ...] [ROWS|RANGE frame]). */
  private OverClause over() throws Exception {
    this.node.expect("(");
    ParameterList<ExpressionArg> partition = null;
    ParameterList<LiteralNode> order = null;
    String frame = null;
    if (this.node.accept("PARTITION")) {
      this.node.expect("BY");
      partition = new ParameterList<ExpressionArg>();
      do {
        partition.add(expression());
      } while (this.node.accept(","));
    }
    if (this.node.accept("ORDER")) {
      this.node.expect("BY");
      order = orderItems();
    }
    if (this.node.current().is("ROWS") || this.node.current().is("RANGE")) {
      int start = this.node.current().position;
      int depth = 0;
      while (!this.node.atEnd() && (depth > 0 || !this.node.current().is(")"))) {
        if (this.node.current().is("("))
          depth++;
        else if (this.node.current().is(")"))
          depth--;
        this.node.next();
      }
      frame = this.node.getText(start, this.node.current().position);
    }
    this.node.expect(")");
    return new OverClause(partition, order, frame);
  }

  // ---- writing ----

  private TableInfo source;
  private Criteria filter;

  /** A builder that writes a query as SQL text: every column of the source's table, with the filter as its WHERE. */
  public static NodeBuilder create() {
    return new NodeBuilder(null, null);
  }

  public NodeBuilder setSource(TableInfo source) {
    this.source = source;
    return this;
  }

  public NodeBuilder setFilter(Criteria filter) {
    this.filter = filter;
    return this;
  }

  public String build() throws CacheException {
    StringBuilder sql = new StringBuilder("SELECT * FROM [").append(this.source.getTable().getName()).append(']');
    if (this.filter != null)
      sql.append(" WHERE ").append(write(this.filter));
    return sql.toString();
  }

  /** The SQL text of an expression or condition. */
  static String write(ExpressionArg e) throws CacheException {
    if (e instanceof WildcardNode)
      return "*";
    if (e instanceof IdentifierNode) {
      ProviderInfo table = ((IdentifierNode)e).getContext();
      return (table == null ? "" : "[" + BooleanUtils.valueOrDefault(table.getAlias(), table.getName()) + "].") + "[" + ((IdentifierNode)e).getName() + "]";
    }
    if (e instanceof FunctionDefinition) {
      StringBuilder call = new StringBuilder(((FunctionDefinition)e).getName()).append(((FunctionDefinition)e).isDistinct() ? "(DISTINCT " : "(");
      for (ExpressionArg arg : ((FunctionDefinition)e).getArguments())
        call.append(call.charAt(call.length() - 1) == '(' || call.charAt(call.length() - 1) == ' ' ? "" : ", ").append(write(arg));
      return call.append(')').toString();
    }
    if (e instanceof LiteralNode)
      return write(((LiteralNode)e).getValue());
    if (e instanceof ConstantExpression) {
      Metadata value = e.getLiteral();
      if (value.getType() == DataType.NULL)
        return "NULL";
      boolean text = value.getType() == DataType.STRING || value.getType() == DataType.DATETIME;
      return text ? "'" + value.getValue().replace("'", "''") + "'" : value.getValue();
    }
    if (e instanceof OperatorNode) {
      OperatorNode o = (OperatorNode)e;
      String[] symbols = { "||", "+", "-", "*", "/", "%", "&" };
      return o.getLeft() == null ? "-" + write(o.getRight()) : "(" + write(o.getLeft()) + " " + symbols[o.getOperator().ordinal()] + " " + write(o.getRight()) + ")";
    }
    if (e instanceof ComparisonExpression) {
      ComparisonExpression c = (ComparisonExpression)e;
      return write(c.getLeft()) + " " + c.getOperatorText() + " " + write(c.getRight());
    }
    if (e instanceof ConditionalExpression) {
      ConditionalExpression c = (ConditionalExpression)e;
      return "(" + write(c.getLeft()) + (c.getOperator() == LogicalOperator.And ? " AND " : " OR ") + write(c.getRight()) + ")";
    }
    if (e instanceof NotCondition)
      return "NOT (" + write(((NotCondition)e).getOperand()) + ")";
    if (e instanceof PredicateCondition)
      return write(((PredicateCondition)e).getExpression());
    if (e instanceof QueryOperand && ((QueryOperand)e).getValues() != null) {
      StringBuilder list = new StringBuilder("(");
      for (ExpressionArg value : ((QueryOperand)e).getValues())
        list.append(list.length() == 1 ? "" : ", ").append(write(value));
      return list.append(')').toString();
    }
    throw new CacheException("ParseException", ErrorFactory.format("The expression {0} cannot be written as SQL.", e.getClass().getSimpleName()));
  }
}
