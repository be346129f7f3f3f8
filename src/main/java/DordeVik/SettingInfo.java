package DordeVik;

/**
 * A cursor over rows of setting metadata. next() moves to the next row; getColumn reads a column
 * of the current row.
 */
public class SettingInfo {
  private final String[] data;
  private final int width;
  private final int[] rows;
  private int current = -1;

  /**
   * @param data flat table, width strings per row
   * @param rows the row numbers the cursor visits, in order
   */
  SettingInfo(String[] data, int width, int[] rows) {
    this.data = data;
    this.width = width;
    this.rows = rows;
  }

  public boolean next() {
    if (this.current + 1 >= this.rows.length)
      return false;
    this.current++;
    return true;
  }

  /**
   * The column of the current row, or null when the column is out of range.
   */
  public String getColumn(int column) {
    if (this.current < 0 || this.current >= this.rows.length || column < 0 || column >= this.width)
      return null;
    return this.data[this.rows[this.current] * this.width + column];
  }
}
