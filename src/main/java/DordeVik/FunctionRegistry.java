package DordeVik;

import java.util.Vector;

/**
 * The SQL functions of a connection. A registry made for a statement or a function context has
 * the connection's registry as its parent.
 */
public class FunctionRegistry implements FunctionResolver {
  private CoreJiraConnection connection;

  private FunctionRegistry parent;

  private Vector<TransactionCallback> callbacks = new Vector<TransactionCallback>();

  private boolean allowCustomFunctions;

  public FunctionRegistry(CoreJiraConnection connection) {
    this(connection, null);
  }

  public FunctionRegistry(CoreJiraConnection connection, FunctionRegistry parent) {
    this.connection = connection;
    this.parent = parent;
  }

  /** A registry for the statement, below this one. */
  public FunctionRegistry forStatement(TableInfo statement) {
    return new FunctionRegistry(this.connection, this);
  }

  public void addCallback(TransactionCallback callback) {
    this.callbacks.add(callback);
  }

  /** Whether functions defined by the user may be called; set from AllowCustomFunctions. */
  public void setAllowCustomFunctions(boolean allow) {
    this.allowCustomFunctions = allow;
  }
}
