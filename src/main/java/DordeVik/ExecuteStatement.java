package DordeVik;

/**
 * A call of a stored procedure: {@code EXEC[UTE] name [@param = value, ...]}, with named values,
 * or {@code EXEC[UTE] name value, ...} and {@code CALL name(value, ...)}, with values in the order
 * of the procedure's inputs. The table is the procedure; each column a value, named by its
 * parameter (without '@') or unnamed.
 */
public class ExecuteStatement extends TableInfo {

  public ExecuteStatement(Node node) throws Exception {
    boolean call = node.current().is("CALL");
    node.next();
    String[] name = NodeBuilder.parseQualifiedName(node, new ParserContext(null));
    this.table = new ProviderInfo(name[0], name[1], name[2]);
    boolean parenthesised = call && node.accept("(");
    if (!node.atEnd() && !node.current().is(";") && !node.current().is(")")) {
      do {
        String parameter = null;
        if (node.current().kind == CallNode.WORD && node.current().value.startsWith("@") && node.peek(1).is("=")) {
          parameter = node.current().value.substring(1);
          node.next();
          node.next();
        }
        this.columns.add(new ColumnValue(parameter, NodeBuilder.parseExpression(node, this)));
      } while (node.accept(","));
    }
    if (parenthesised)
      node.expect(")");
    NodeBuilder.parseStatementEnd(this, node);
  }
}
