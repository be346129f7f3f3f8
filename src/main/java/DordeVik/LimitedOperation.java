package DordeVik;

/**
 * The rows of another operation, at most a number of them (0 for all). The other operations that
 * pass on the rows of one build on it.
 */
public class LimitedOperation implements Operation {
  protected final Operation source;
  private final int maxRows;

  public LimitedOperation(Operation source, int maxRows) {
    this.source = source;
    this.maxRows = maxRows;
  }

  public boolean moveNext() throws Exception {
    if (this.maxRows > 0 && this.source.getRowIndex() + 1 >= this.maxRows)
      return false;
    return this.source.moveNext();
  }

  public boolean movePrevious() throws Exception {
    return this.source.movePrevious();
  }

  public boolean seek(int row) throws Exception {
    return (this.maxRows <= 0 || row < this.maxRows) && this.source.seek(row);
  }

  public void close() throws Exception {
    this.source.close();
  }

  public ResultColumn[] getColumns() throws Exception {
    return this.source.getColumns();
  }

  public Object getValue(int columnIndex) throws Exception {
    return this.source.getValue(columnIndex);
  }

  public Object getBinary(int columnIndex, int offset) throws Exception {
    return this.source.getBinary(columnIndex, offset);
  }

  public int getAffectedRows() {
    return this.source.getAffectedRows();
  }

  public int getRowIndex() throws Exception {
    return this.source.getRowIndex();
  }

  public void setRowPackager(RowPackager rowPackager) {
    this.source.setRowPackager(rowPackager);
  }
}
