package DordeVik;

/**
 * A value computed for a function argument, with its <code>java.sql.Types</code> code.
 */
public class FunctionResult {
  public Object value;

  public int type;

  public FunctionResult(Object value, int type) {
    this.value = value;
    this.type = type;
  }
}
