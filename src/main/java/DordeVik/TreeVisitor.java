package DordeVik;

import java.util.ArrayList;

/**
 * Checks a parsed command: every table qualifier of a column must name a table of its statement
 * or of a statement around it (for UPDATE, its FROM tables count too).
 */
public class TreeVisitor extends TreeTransformer {
  private final ArrayList<TableInfo> scopes = new ArrayList<TableInfo>();

  public void accept(ProviderFactory command) throws Exception {
    if (command.getStatement() != null)
      transformStatement(command.getStatement());
  }

  @Override
  public void transformStatement(TableInfo statement) throws Exception {
    this.scopes.add(statement);
    try {
      super.transformStatement(statement);
    } finally {
      this.scopes.remove(this.scopes.size() - 1);
    }
  }

  @Override
  protected LiteralNode transformIdentifier(IdentifierNode node) throws Exception {
    String qualifier = node.getTableName();
    if (qualifier == null)
      return node;
    for (TableInfo scope : this.scopes) {
      if (scope.hasSource(qualifier))
        return node;
      if (scope instanceof UpdateStatement)
        for (ProviderInfo table : ((UpdateStatement)scope).getFromTables())
          if (qualifier.equalsIgnoreCase(table.getAlias()) || qualifier.equalsIgnoreCase(table.getTableName()))
            return node;
    }
    throw ErrorFactory.create("QueryException", "The table [{0}] of column [{1}] is not in the query.", new Object[] { qualifier, node.getName() });
  }
}
