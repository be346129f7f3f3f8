package DordeVik;

/**
 * {@code ALTER TABLE t RENAME TO n}: the table and what it is renamed to. The engine runs it on no
 * table of its own; a cache database does (CACHE RENAME).
 */
public class AlterTableStatement extends TableInfo {
  private RenameTo rename;

  public AlterTableStatement(ValueVisitorAdapter adapter) {
  }

  public AlterTableStatement(Node node, ValueVisitorAdapter adapter) throws Exception {
    ParserContext context = new ParserContext(adapter);
    node.expect("ALTER");
    node.expect("TABLE");
    String[] name = NodeBuilder.parseQualifiedName(node, context);
    this.table = new ProviderInfo(name[0], name[1], name[2]);
    node.expect("RENAME");
    node.expect("TO");
    name = NodeBuilder.parseQualifiedName(node, context);
    this.rename = new RenameTo(new ProviderInfo(name[0], name[1], name[2]));
    NodeBuilder.parseStatementEnd(this, node);
  }

  public RenameTo getRename() {
    return this.rename;
  }

  public void setRename(RenameTo rename) {
    this.rename = rename;
  }
}
