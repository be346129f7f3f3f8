package DordeVik;

/**
 * {@code DELETE [FROM] t [WHERE ...]}.
 */
public class DeleteStatement extends SourceNode {

  public DeleteStatement(ValueVisitorAdapter adapter) {
    super(adapter);
  }

  public DeleteStatement(Node node, ValueVisitorAdapter adapter) throws Exception {
    super(adapter);
    node.next();
    node.accept("FROM");
    parseTarget(node);
    this.where = NodeBuilder.parseWhere(node, this);
    NodeBuilder.parseStatementEnd(this, node);
  }

  @Override
  public Object clone() {
    DeleteStatement statement = new DeleteStatement(null);
    statement.copyFrom(this);
    return statement;
  }
}
