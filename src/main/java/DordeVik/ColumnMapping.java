package DordeVik;

/**
 * The columns of rows read for a write, matched to the columns of the table: the name each has in
 * the rows, and the table column it writes.
 */
public class ColumnMapping {
  public final String[] names;
  public final Expression[] expressions;

  public ColumnMapping(RowReader rows, Expression[] sourceColumns, Expression[] targetColumns, String alias, ExecutionOptions options) throws FunctionException {
    Expression[] given = rows.getColumns();
    this.names = new String[given.length];
    this.expressions = new Expression[given.length];
    Variable table = new Variable(sourceColumns);
    for (int i = 0; i < given.length; i++) {
      this.names[i] = given[i].getColumnName();
      this.expressions[i] = table.getColumn(this.names[i]);
      if (this.expressions[i] == null)
        throw new FunctionException("", ErrorFactory.format("Column {0} was not found in the table.", this.names[i]));
    }
  }
}
