package DordeVik;

/**
 * The key columns of a table, and the columns that reference another table.
 */
public class KeyColumnList extends Variable {

  public KeyColumnList(Expression[] columns) {
    super(columns);
  }
}
