package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * DatabaseMetaData, aggregates with GROUP BY, joins and IIF, through DriverManager against the
 * replacement Jira server.
 */
class JiraMetadataTest {
  final JiraSelectTest select = new JiraSelectTest();

  Connection open() throws Exception {
    return this.select.open(JiraSelectTest.SEED, "");
  }

  @AfterEach
  void stop() {
    this.select.stop();
  }

  @Test
  void metadataListsTablesProceduresColumnsAndKeys() throws Exception {
    try (Connection connection = open()) {
      DatabaseMetaData metadata = connection.getMetaData();
      List<String> tables = JiraSelectTest.column(metadata.getTables(null, null, "%", null), 3);
      assertTrue(tables.contains("Issues") && tables.contains("Projects"), tables.toString());
      assertTrue(JiraSelectTest.column(metadata.getProcedures(null, null, "%"), 3).contains("ChangeIssueStatus"));
      ResultSet columns = metadata.getColumns(null, null, "Issues", "Summary");
      assertTrue(columns.next());
      assertEquals("Summary", columns.getString("COLUMN_NAME"));
      assertEquals(Types.VARCHAR, columns.getInt("DATA_TYPE"));
      assertEquals(List.of("Id"), JiraSelectTest.column(metadata.getPrimaryKeys(null, null, "Issues"), 4));
      assertEquals(List.of("IssueId", "IssueKey", "TransitionId", "Success"), JiraSelectTest.column(metadata.getProcedureColumns(null, null, "ChangeIssueStatus", "%"), 4));
      assertEquals(List.of("Id"), JiraSelectTest.column(metadata.getIndexInfo(null, null, "Issues", false, false), 9));
      assertEquals(List.of("Id"), JiraSelectTest.column(connection.createStatement().executeQuery("SELECT ColumnName FROM Sys_Indexes WHERE TableName = 'Issues' AND IndexName = 'PK_Issues'"), 1));
      assertTrue(JiraSelectTest.column(metadata.getTypeInfo(), 1).contains("TIMESTAMP"));
    }
  }

  static List<String> row(ResultSet rs) throws SQLException {
    List<String> values = new java.util.ArrayList<String>();
    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
      values.add(rs.getString(i));
    return values;
  }

  @Test
  void groupByWithHavingCountsAndSumsEachGroup() throws Exception {
    try (Connection connection = open(); java.sql.Statement statement = connection.createStatement()) {
      ResultSet rs = statement.executeQuery("SELECT ProjectKey, COUNT(*) AS N, SUM(Id) AS S FROM Issues GROUP BY ProjectKey HAVING COUNT(*) > 1");
      assertTrue(rs.next());
      assertEquals(List.of("P", "2", "20001"), row(rs));
      assertEquals(Types.INTEGER, rs.getMetaData().getColumnType(2));
      assertTrue(!rs.next());
    }
  }

  @Test
  void aggregatesFollowTheirRules() throws Exception {
    try (Connection connection = open(); java.sql.Statement statement = connection.createStatement()) {
      ResultSet rs = statement.executeQuery("SELECT COUNT(DISTINCT IssueTypeName), MIN(Key), MAX(Key), AVG(Id), STDDEV_POP(Id), STDDEV_SAMP(Id), VAR_SAMP(Id), LIST(Id),"
          + " JSON_COUNT('[1,2,3]'), JSON_SUM('{\"a\":[1,2.5]}', '$.a') FROM Issues");
      assertTrue(rs.next());
      assertEquals(List.of("2", "P-1", "Q-1"), row(rs).subList(0, 3));
      assertEquals(10001, rs.getDouble(4), 1e-9);
      assertEquals(Math.sqrt(2.0 / 3), rs.getDouble(5), 1e-9);
      assertEquals(1, rs.getDouble(6), 1e-9);
      assertEquals(List.of("1", "10000,10001,10002", "3", "3.5"), row(rs).subList(6, 10));
      rs = statement.executeQuery("SELECT COUNT(*), SUM(Id), STDDEV_SAMP(Id) FROM Issues WHERE Key = 'P-1' AND Summary = 'First'");
      assertTrue(rs.next());
      assertEquals(java.util.Arrays.asList("1", "10000", null), row(rs));
      rs = statement.executeQuery("SELECT COUNT(*), MAX(Key) FROM Issues WHERE Summary = 'none'");
      assertTrue(rs.next());
      assertEquals(java.util.Arrays.asList("0", null), row(rs));
      assertThrows(SQLException.class, () -> statement.executeQuery("SELECT SUM(Nope) FROM Issues WHERE Summary = 'none'"));
    }
  }

  @Test
  void joinsMatchIssuesToTheirProjects() throws Exception {
    try (Connection connection = open(); java.sql.Statement statement = connection.createStatement()) {
      ResultSet rs = statement.executeQuery("SELECT I.Key, P.Name FROM Issues I INNER JOIN Projects P ON I.ProjectKey = P.Key ORDER BY I.Key DESC");
      assertEquals(List.of("Q-1", "P-2", "P-1"), JiraSelectTest.column(rs, 1));
      rs = statement.executeQuery("SELECT P.Key, I.Key FROM Projects P LEFT JOIN Issues I ON I.ProjectKey = P.Key AND I.IssueTypeName = 'Bug'");
      assertEquals(java.util.Arrays.asList("P-2", null), JiraSelectTest.column(rs, 2));
      rs = statement.executeQuery("SELECT P.Name, COUNT(*) FROM Issues I, Projects P WHERE I.ProjectKey = P.Key GROUP BY P.Name");
      assertTrue(rs.next());
      assertEquals(List.of("Proj", "2"), row(rs));
    }
  }

  @Test
  void iifIsACaseAndNotReachesTheQuery() throws Exception {
    try (Connection connection = open(); java.sql.Statement statement = connection.createStatement()) {
      ResultSet rs = statement.executeQuery("SELECT IIF(IssueTypeName = 'Task', 'T', 'O') AS K FROM Issues");
      assertEquals(List.of("T", "O", "T"), JiraSelectTest.column(rs, 1));
      rs = statement.executeQuery("SELECT Key FROM Issues WHERE NOT (ProjectKey = 'P')");
      assertEquals(List.of("Q-1"), JiraSelectTest.column(rs, 1));
      List<String> searches = this.select.searches();
      assertTrue(searches.get(searches.size() - 1).contains("project != \"P\""), searches.toString());
    }
  }
}
