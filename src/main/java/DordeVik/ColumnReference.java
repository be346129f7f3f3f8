package DordeVik;

/**
 * A column, or '*', as the argument of an aggregate.
 */
public class ColumnReference extends TermExpression {

  public ColumnReference(LiteralNode column, TableOperation operation) {
    super(column, operation);
  }

  public String getColumnName() {
    return this.expression instanceof WildcardNode ? "*" : ((LiteralNode)this.expression).getName();
  }

  public String getAlias() {
    return ((LiteralNode)this.expression).getAlias();
  }

  @Override
  public void prepare(Session session) throws Exception {
    if (!(this.expression instanceof WildcardNode))
      super.prepare(session);
  }
}
