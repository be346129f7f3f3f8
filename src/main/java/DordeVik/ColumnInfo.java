package DordeVik;

/**
 * The column type of the <code>Session2</code> methods that <code>DelegatingSession</code>
 * forwards; it is an <code>Expression</code>.
 */
public class ColumnInfo extends Expression {

  public ColumnInfo(Expression column) {
    super(column);
  }
}
