package DordeVik;

/**
 * A column that identifies a row of a table, as returned by
 * <code>Session2.getRowIdentifiers</code>.
 */
public class RowIdentifier extends Expression {

  public RowIdentifier(Expression column) {
    super(column);
  }
}
