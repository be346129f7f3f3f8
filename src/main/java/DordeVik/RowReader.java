package DordeVik;

/**
 * Rows of values given to a write, such as the rows of a batch insert, read one after another;
 * column indexes are zero-based.
 */
public interface RowReader {
  /** Moves to the next row; false once no row is left. */
  boolean next() throws FunctionException;

  /** The columns of the rows, named as the statement names them. */
  Expression[] getColumns();

  /** The index of the column of the name, ignoring case; -1 when there is none. */
  int findColumn(String name);

  /** True when the current row gives the column a value, NULL included. */
  boolean hasValue(int index);

  /** The value of the column in the current row as text; null for NULL. */
  String getValue(int index);

  String getString(int index);

  /** Another name for findColumn. */
  int getColumnIndex(String name);
}
