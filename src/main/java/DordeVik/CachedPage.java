package DordeVik;

import java.util.List;

/**
 * A page of rows that a PageCache keeps. Flushing it lets the page drop its rows, once they are
 * no longer wanted in memory.
 */
public class CachedPage {
  private List<Row> rows;

  public CachedPage(List<Row> rows) {
    this.rows = rows;
  }

  public void flush() {
    this.rows = null;
  }

  /** The rows of the page; null once it is flushed. */
  public List<Row> getRows() {
    return this.rows;
  }
}
