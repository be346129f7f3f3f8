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
 * DatabaseMetaData, aggregates with GROUP BY, joins, IIF and several statements in one query,
 * through DriverManager against the replacement Jira server.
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
      assertTrue(JiraSelectTest.column(metadata.getTypeInfo(), 1).contains("TIMESTAMP"));
    }
  }
}
