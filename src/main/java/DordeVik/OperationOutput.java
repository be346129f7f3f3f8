package DordeVik;

import java.util.Vector;

/**
 * The output of an operation: the names of its columns and the rows it has completed.
 */
public class OperationOutput {
  private final Vector<String> columns = new Vector<String>();
  private final Vector<Row> rows = new Vector<Row>();

  /**
   * Adds an output column; "*" stands for every value the rows carry.
   */
  public void addColumn(String name) {
    if (!this.columns.contains(name))
      this.columns.add(name);
  }

  public Vector<String> getColumns() {
    return this.columns;
  }

  public Vector<Row> getRows() {
    return this.rows;
  }

  void addRow(Row row) {
    this.rows.add(row);
  }
}
