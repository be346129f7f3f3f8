import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * Runs one SQL statement through the Jira JDBC driver and prints the column names and the rows.
 * Usage: java JiraQuery "jdbc:jira:URL=...;User=...;APIToken=..." "SELECT ..."
 */
public class JiraQuery {
  public static void main(String[] args) throws Exception {
    if (args.length != 2) {
      System.err.println("usage: JiraQuery <jdbc:jira:...> <sql>");
      System.exit(2);
    }
    try (Connection connection = DriverManager.getConnection(args[0]); Statement statement = connection.createStatement()) {
      if (!statement.execute(args[1])) {
        System.out.println(statement.getUpdateCount() + " row(s) affected");
        return;
      }
      ResultSet rows = statement.getResultSet();
      ResultSetMetaData columns = rows.getMetaData();
      StringBuilder line = new StringBuilder();
      for (int i = 1; i <= columns.getColumnCount(); i++)
        line.append(i > 1 ? "\t" : "").append(columns.getColumnName(i));
      System.out.println(line);
      while (rows.next()) {
        line.setLength(0);
        for (int i = 1; i <= columns.getColumnCount(); i++)
          line.append(i > 1 ? "\t" : "").append(rows.getString(i));
        System.out.println(line);
      }
    }
  }
}
