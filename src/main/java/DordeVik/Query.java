package DordeVik;

/**
 * A CACHE or LOAD MEMORY statement. The table is the cache destination; the target is the query
 * whose rows are cached. Forms:
 * <pre>
 * CACHE [INTO] dest [TRANSACTION id] [SCHEMAONLY] [NOALTERSCHEMA] [DROPEXISTING] [TRUNCATE] source
 *   source: SELECT ... | GETDELETED FROM t [WHERE ...] | NATIVE 'sql'
 * CACHE SELECT ...                       (the destination is the table selected from)
 * CACHE BEGIN|COMMIT|ROLLBACK TRANSACTION id
 * CACHE RENAME old TO new
 * LOAD MEMORY t | LOADMEMORYQUERY t
 * </pre>
 */
public class Query extends TableInfo {
  private static final int BEGIN = 1;
  private static final int COMMIT = 2;
  private static final int ROLLBACK = 3;

  private TableInfo target;
  private String transactionId;
  private int transaction;
  private String newTableName;
  private boolean schemaOnly;
  private boolean alterSchemaDisabled;
  private boolean dropExisting;
  private boolean truncate;
  private boolean loadMemory;

  public Query(ValueVisitorAdapter adapter) {
  }

  public Query(Node node, ValueVisitorAdapter adapter) throws Exception {
    ParserContext context = new ParserContext(adapter);
    if (node.accept("LOADMEMORYQUERY") || (node.accept("LOAD") && node.accept("MEMORY"))) {
      this.loadMemory = true;
      this.table = tableName(node, context);
      NodeBuilder.parseStatementEnd(this, node);
      return;
    }
    node.expect("CACHE");
    if (node.current().is("BEGIN") || node.current().is("COMMIT") || node.current().is("ROLLBACK")) {
      this.transaction = node.current().is("BEGIN") ? BEGIN : (node.current().is("COMMIT") ? COMMIT : ROLLBACK);
      node.next();
      node.expect("TRANSACTION");
      this.transactionId = word(node);
    } else if (node.accept("RENAME")) {
      this.table = tableName(node, context);
      node.expect("TO");
      this.newTableName = word(node);
    } else {
      if (!NodeBuilder.isSelect(node)) {
        node.accept("INTO");
        this.table = tableName(node, context);
      }
      while (true) {
        if (node.accept("TRANSACTION"))
          this.transactionId = word(node);
        else if (node.accept("SCHEMAONLY"))
          this.schemaOnly = true;
        else if (node.accept("NOALTERSCHEMA"))
          this.alterSchemaDisabled = true;
        else if (node.accept("DROPEXISTING"))
          this.dropExisting = true;
        else if (node.accept("TRUNCATE"))
          this.truncate = true;
        else
          break;
      }
      if (NodeBuilder.isSelect(node)) {
        this.target = NodeBuilder.parseSelect(node, adapter);
        if (this.table == null) {
          ProviderInfo source = this.target.getTable();
          if (source == null)
            throw node.error(ErrorFactory.localize("Expected table name but statement ended prematurely."));
          this.table = new ProviderInfo(source.getCatalog(), source.getSchema(), source.getTableName());
        }
      } else if (node.accept("GETDELETED")) {
        node.expect("FROM");
        GetDeletedQuery deleted = new GetDeletedQuery(tableName(node, context));
        deleted.setWhere(NodeBuilder.parseWhere(node, deleted));
        this.target = deleted;
      } else if (node.accept("NATIVE")) {
        if (node.current().kind != CallNode.STRING)
          throw node.error(ErrorFactory.localize("Expected the native query as a string."));
        this.target = new NativeQuery(node.current().value);
        node.next();
      } else if (!this.schemaOnly) {
        throw node.error(ErrorFactory.localize("Expected a SELECT, GETDELETED or NATIVE query to cache."));
      }
    }
    NodeBuilder.parseStatementEnd(this, node);
  }

  private static ProviderInfo tableName(Node node, ParserContext context) throws Exception {
    String[] parts = NodeBuilder.parseQualifiedName(node, context);
    return new ProviderInfo(parts[0], parts[1], parts[2]);
  }

  private static String word(Node node) throws Exception {
    CallNode t = node.current();
    if (t.kind != CallNode.STRING && !t.isName())
      throw node.error(ErrorFactory.localize("Expected a name."));
    node.next();
    return t.value;
  }

  /** The query whose rows are cached, or null for transaction and rename statements. */
  public TableInfo getTarget() {
    return this.target;
  }

  /** Sets the destination table. */
  public void setTarget(ProviderInfo table) {
    this.table = table;
  }

  /** Sets the query whose rows are cached. */
  public void setSource(TableInfo target) {
    this.target = target;
  }

  public String getTransactionId() {
    return this.transactionId;
  }

  public boolean isBeginTransaction() {
    return this.transaction == BEGIN;
  }

  public boolean isCommitTransaction() {
    return this.transaction == COMMIT;
  }

  public boolean isRollbackTransaction() {
    return this.transaction == ROLLBACK;
  }

  public boolean isTransactionStatement() {
    return this.transaction != 0;
  }

  public boolean isRename() {
    return this.newTableName != null;
  }

  public String getNewTableName() {
    return this.newTableName;
  }

  public boolean isSchemaOnly() {
    return this.schemaOnly;
  }

  public boolean isAlterSchemaDisabled() {
    return this.alterSchemaDisabled;
  }

  public boolean isDropExisting() {
    return this.dropExisting;
  }

  public boolean isTruncate() {
    return this.truncate;
  }

  /** True for LOAD MEMORY, whose table is the one to load. */
  public boolean isLoadMemory() {
    return this.loadMemory;
  }

  @Override
  public Object clone() {
    Query copy = (Query)super.clone();
    if (this.target != null)
      copy.target = (TableInfo)this.target.clone();
    return copy;
  }
}
