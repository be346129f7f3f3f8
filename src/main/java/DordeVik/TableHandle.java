package DordeVik;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A database's connection through the driver, on which a remoting client's requests run.
 */
public class TableHandle {
  private final Connection connection;

  public TableHandle(Connection connection) {
    this.connection = connection;
  }

  /** Runs the SQL: its rows when it gives a result, else the count of rows it changed. */
  public Response execute(String sql) throws SQLException {
    try (Statement statement = this.connection.createStatement()) {
      if (statement.execute(sql))
        return Response.of(statement.getResultSet());
      return Response.updated(statement.getUpdateCount());
    }
  }

  public void close() throws SQLException {
    this.connection.close();
  }
}
