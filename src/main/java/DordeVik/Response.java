package DordeVik;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the remoting daemon answers to a request: the columns and rows of a result as text (null
 * for SQL NULL), the count of rows that a statement changed, or the message of an error.
 */
public class Response {
  private final String error;
  private final String[] columns;
  private final List<String[]> rows;
  private final int affectedRows;

  private Response(String error, String[] columns, List<String[]> rows, int affectedRows) {
    this.error = error;
    this.columns = columns;
    this.rows = rows;
    this.affectedRows = affectedRows;
  }

  /** The rows of the result set, which is read to its end and closed. */
  public static Response of(ResultSet resultSet) throws SQLException {
    try (ResultSet rs = resultSet) {
      String[] columns = new String[rs.getMetaData().getColumnCount()];
      for (int i = 0; i < columns.length; i++)
        columns[i] = rs.getMetaData().getColumnLabel(i + 1);
      List<String[]> rows = new ArrayList<String[]>();
      while (rs.next()) {
        String[] row = new String[columns.length];
        for (int i = 0; i < row.length; i++)
          row[i] = rs.getString(i + 1);
        rows.add(row);
      }
      return new Response(null, columns, rows, -1);
    }
  }

  public static Response updated(int affectedRows) {
    return new Response(null, new String[0], new ArrayList<String[]>(), affectedRows);
  }

  public static Response error(Exception e) {
    return new Response(e.getMessage() != null ? e.getMessage() : e.toString(), new String[0], new ArrayList<String[]>(), -1);
  }

  /** The error's message; null when the request ran. */
  public String getError() {
    return this.error;
  }

  public String[] getColumns() {
    return this.columns;
  }

  public List<String[]> getRows() {
    return this.rows;
  }

  /** The rows a statement changed; -1 for a result with rows or an error. */
  public int getAffectedRows() {
    return this.affectedRows;
  }
}
