package DordeVik;

/**
 * An INSERT statement.
 */
public class InsertStatement extends DataStatement {

  public InsertStatement(ValueVisitorAdapter adapter) {
    super(adapter);
  }

  public InsertStatement(Node node, ValueVisitorAdapter adapter) throws Exception {
    super(node, adapter);
  }

  @Override
  public Object clone() {
    InsertStatement statement = new InsertStatement(null);
    statement.copyFrom(this);
    return statement;
  }
}
