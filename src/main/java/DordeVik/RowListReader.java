package DordeVik;

import java.util.List;

/**
 * The rows of an INSERT written at once: each row holds its values as column values, named as
 * the columns of the table they are read against.
 */
public class RowListReader implements RowReader {
  private final List<ParameterList<LiteralNode>> rows;
  private final Expression[] columns;
  private int row = -1;

  public RowListReader(List<ParameterList<LiteralNode>> rows, Variable table) throws FunctionException {
    this.rows = rows;
    ParameterList<LiteralNode> first = rows.get(0);
    this.columns = new Expression[first.size()];
    for (int i = 0; i < this.columns.length; i++) {
      this.columns[i] = table.getColumn(first.get(i).getName());
      if (this.columns[i] == null)
        throw new FunctionException("", ErrorFactory.format("Column {0} was not found in the table.", first.get(i).getName()));
    }
  }

  public boolean next() {
    return ++this.row < this.rows.size();
  }

  public Expression[] getColumns() {
    return this.columns;
  }

  public int findColumn(String name) {
    for (int i = 0; i < this.columns.length; i++)
      if (this.columns[i].getColumnName().equalsIgnoreCase(name))
        return i;
    return -1;
  }

  public int getColumnIndex(String name) {
    return findColumn(name);
  }

  public boolean hasValue(int index) {
    return index >= 0 && index < this.rows.get(this.row).size();
  }

  public String getValue(int index) {
    return this.rows.get(this.row).get(index).getValue().getLiteral().getValue();
  }

  public String getString(int index) {
    return getValue(index);
  }
}
