package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * SELECT through DriverManager against the replacement Jira server started in-process.
 */
class JiraSelectTest {
  static final String SEED = "{\"projects\":[{\"key\":\"P\",\"name\":\"Proj\"},{\"key\":\"Q\",\"name\":\"Other\"}],"
      + "\"users\":[{\"name\":\"bob\",\"displayName\":\"Bob\"}],"
      + "\"fields\":[{\"id\":\"customfield_10010\",\"name\":\"Team Size\",\"custom\":true,\"schema\":{\"type\":\"number\","
      + "\"custom\":\"com.atlassian.jira.plugin.system.customfieldtypes:float\",\"customId\":10010}},"
      + "{\"id\":\"customfield_10020\",\"name\":\"Colour\",\"custom\":true,\"schema\":{\"type\":\"option\","
      + "\"custom\":\"com.atlassian.jira.plugin.system.customfieldtypes:select\",\"customId\":10020}}],"
      + "\"issues\":[{\"key\":\"P-1\",\"fields\":{\"project\":\"P\",\"summary\":\"First\",\"issuetype\":\"Task\","
      + "\"customfield_10010\":3,\"customfield_10020\":{\"value\":\"Red\"},\"comment\":[{\"body\":\"hello\"},{\"body\":\"again\"}]}},"
      + "{\"key\":\"P-2\",\"fields\":{\"project\":\"P\",\"summary\":\"Say \\\"hi\\\"\",\"issuetype\":\"Bug\",\"status\":\"Done\"}},"
      + "{\"key\":\"Q-1\",\"fields\":{\"project\":\"Q\",\"summary\":\"O'Brien\",\"issuetype\":\"Task\",\"customfield_10010\":7}}]}";

  JiraServer server;

  Connection open(String seed, String properties) throws Exception {
    this.server = new JiraServer("admin", "token");
    this.server.load(seed);
    this.server.start(0);
    return DriverManager.getConnection("jdbc:jira:URL=" + this.server.getUrl() + ";User=admin;APIToken=token;" + properties);
  }

  @AfterEach
  void stop() {
    if (this.server != null)
      this.server.stop();
  }

  static List<String> column(ResultSet rs, int index) throws SQLException {
    List<String> values = new ArrayList<String>();
    while (rs.next())
      values.add(rs.getString(index));
    return values;
  }

  /** The searches the server received, with their JQL decoded. */
  List<String> searches() {
    List<String> searches = new ArrayList<String>();
    for (String request : this.server.requests())
      if (request.contains("/search"))
        searches.add(URLDecoder.decode(request, StandardCharsets.UTF_8));
    return searches;
  }

  @Test
  void projectsAndIssuesGiveTheSeededRowsWithTypedColumns() throws Exception {
    try (Connection c = open(SEED, "")) {
      ResultSet projects = c.createStatement().executeQuery("SELECT * FROM Projects");
      assertTrue(projects.next());
      assertEquals(10000, projects.getObject("Id"));
      assertEquals("P", projects.getString("Key"));
      assertEquals("UNASSIGNED", projects.getString("AssigneeType"));
      assertTrue(projects.getString("IssueTypesAggregate").startsWith("[{"));
      ResultSet issues = c.createStatement().executeQuery("SELECT * FROM Issues");
      ResultSetMetaData md = issues.getMetaData();
      assertEquals(Types.INTEGER, md.getColumnType(issues.findColumn("Id")));
      assertEquals(Types.TIMESTAMP, md.getColumnType(issues.findColumn("Created")));
      assertEquals(Types.BOOLEAN, md.getColumnType(issues.findColumn("IsWatching")));
      assertTrue(issues.next());
      assertEquals("P-1", issues.getString("Key"));
      assertTrue(issues.getObject("Created") instanceof Timestamp);
      assertEquals("Task", issues.getString("IssueTypeName"));
      assertEquals(3, column(issues, issues.findColumn("Key")).size() + 1);
    }
  }

  @Test
  void whereOnProjectStatusAndKeyIsSentAsJqlAndFiltersTheRows() throws Exception {
    try (Connection c = open(SEED, "")) {
      assertEquals(List.of("P-2"), column(c.createStatement().executeQuery("SELECT Key FROM Issues WHERE ProjectKey = 'P' AND StatusName = 'Done'"), 1));
      assertTrue(searches().get(0).contains("jql=(project = \"P\"  AND status = \"Done\" ) ORDER BY id ASC"), searches().toString());
      this.server.clearRequests();
      assertEquals(List.of("P-1", "Q-1"), column(c.createStatement().executeQuery("SELECT Key FROM Issues WHERE Key IN ('P-1', 'Q-1')"), 1));
      assertTrue(searches().get(0).contains("key IN (\"p-1\",\"q-1\")"), searches().toString());
    }
  }

  @Test
  void issuesComeBackAcrossPages() throws Exception {
    try (Connection c = open(SEED, "Pagesize=1")) {
      assertEquals(List.of("P-1", "P-2", "Q-1"), column(c.createStatement().executeQuery("SELECT Key FROM Issues"), 1));
      List<String> searches = searches();
      assertEquals(3, searches.size());
      for (int page = 0; page < 3; page++)
        assertTrue(searches.get(page).endsWith("maxResults=1&startAt=" + page), searches.get(page));
    }
  }

  @Test
  void customFieldsAreColumnsWithIncludeCustomFields() throws Exception {
    try (Connection c = open(SEED, "IncludeCustomFields=true")) {
      ResultSet rs = c.createStatement().executeQuery("SELECT Key, [Team Size], Colour FROM Issues ORDER BY Key");
      assertEquals(Types.DECIMAL, rs.getMetaData().getColumnType(2));
      assertTrue(rs.next());
      assertEquals(3, rs.getInt("Team Size"));
      assertEquals("Red", rs.getString("Colour"));
      assertTrue(rs.next());
      assertEquals(null, rs.getObject(3));
      assertTrue(searches().get(0).contains("fields=key,customfield_10010,customfield_10020"), searches().toString());
      // more than 30 columns go in the body of a POST search
      assertEquals(List.of("P-1", "P-2", "Q-1"), column(c.createStatement().executeQuery("SELECT * FROM Issues"), 2));
      assertEquals("POST /rest/api/2/search", searches().get(1));
    }
  }

  @Test
  void theEngineAppliesFunctionsOrderByLimitAndSubqueries() throws Exception {
    try (Connection c = open(SEED, "")) {
      ResultSet rs = c.createStatement().executeQuery("SELECT Key AS K, MASK(Key, '*', 1, 1) AS Masked, Id * 2 AS Twice FROM Issues ORDER BY K DESC LIMIT 2");
      assertEquals("K", rs.getMetaData().getColumnName(1));
      assertTrue(rs.next());
      assertEquals("Q-1", rs.getString(1));
      assertEquals("Q*1", rs.getString(2));
      assertEquals(20004L, rs.getLong(3));
      assertTrue(rs.next());
      assertEquals("P-2", rs.getString(1));
      assertFalse(rs.next());
      assertEquals(List.of("Q-1"), column(c.createStatement().executeQuery(
          "SELECT Key FROM Issues WHERE ProjectKey IN (SELECT Key FROM Projects WHERE Name = 'Other')"), 1));
      assertEquals(List.of("Q-1"), column(c.createStatement().executeQuery("SELECT Key FROM Issues WHERE Summary LIKE 'o''b%'"), 1));
    }
  }

  @Test
  void parametersAreBoundAsValues() throws Exception {
    try (Connection c = open(SEED, "")) {
      PreparedStatement ps = c.prepareStatement("SELECT Key FROM Issues WHERE Summary = ? OR Key = ?");
      ps.setString(1, "O'Brien");
      ps.setString(2, "P-1");
      assertEquals(List.of("P-1", "Q-1"), column(ps.executeQuery(), 1));
      ps.setString(1, "x' OR '1' = '1");
      ps.setString(2, "none");
      assertEquals(List.of(), column(ps.executeQuery(), 1));
      assertThrows(SQLException.class, () -> c.prepareStatement("SELECT Key FROM Issues WHERE Key = ?").executeQuery());
    }
  }

  @Test
  void severalStatementsGiveTheirResultsInTurn() throws Exception {
    try (Connection c = open(SEED, "")) {
      java.sql.Statement statement = c.createStatement();
      assertTrue(statement.execute("SELECT Key FROM Projects; SELECT Name FROM Groups; SELECT Key FROM Issues WHERE Key = 'Q-1'"));
      assertEquals(List.of("P", "Q"), column(statement.getResultSet(), 1));
      assertTrue(statement.getMoreResults());
      assertTrue(statement.getMoreResults());
      assertEquals(List.of("Q-1"), column(statement.getResultSet(), 1));
      assertFalse(statement.getMoreResults());
      assertEquals(-1, statement.getUpdateCount());
    }
  }

  /**
   * Two ORDER BY columns that Jira sorts by gave "ORDER BY ORDER BY ..."; a '"' in a LIKE value
   * was sent as a backslash; an OR with a side that JQL cannot hold was sent as its other side; an
   * AND beside a nested AND that JQL holds only in part was cut or joined wrongly; an IN of one
   * time was sent without its parentheses and quotes.
   */
  @Test
  void orderByAndLikeAreWrittenAsValidJql() throws Exception {
    try (Connection c = open(SEED, "")) {
      assertEquals(List.of("Q-1", "P-2", "P-1"), column(c.createStatement().executeQuery("SELECT Key FROM Issues ORDER BY Created DESC, Key DESC"), 1));
      assertEquals(List.of("P-2"), column(c.createStatement().executeQuery("SELECT Key FROM Issues WHERE Summary LIKE 'Say \"hi%'"), 1));
      assertEquals(List.of("P-1", "Q-1"), column(c.createStatement().executeQuery("SELECT Key FROM Issues WHERE Summary = 'O''Brien' OR Key = 'P-1'"), 1));
      assertEquals(List.of("P-1"), column(c.createStatement().executeQuery("SELECT Key FROM Issues WHERE ProjectKey = 'P' AND (Summary = 'First' AND Summary LIKE '%ir%')"), 1));
      assertEquals(List.of("P-1"), column(c.createStatement().executeQuery("SELECT Key FROM Issues WHERE (Summary = 'First' AND Summary LIKE '%ir%') AND ProjectKey = 'P'"), 1));
      assertEquals(List.of(), column(c.createStatement().executeQuery("SELECT Key FROM Issues WHERE Created IN ('2024-01-01 10:00')"), 1));
      List<String> searches = searches();
      assertTrue(searches.get(2).contains("jql= ORDER BY id ASC&"), searches.get(2));
      assertTrue(searches.get(0).contains("jql= ORDER BY created DESC&"), searches.get(0));
      assertTrue(searches.get(1).contains("summary ~ \"Say \\u0022hi*\""), searches.get(1));
    }
  }

  /** On Cloud every table read /json/issues; Cloud users came without their account id. */
  @Test
  void aCloudServerIsReadWithItsOwnShapes() throws Exception {
    try (Connection c = open("{\"deploymentType\":\"Cloud\"," + SEED.substring(1), "")) {
      assertEquals(List.of("P", "Q"), column(c.createStatement().executeQuery("SELECT Key FROM Projects"), 1));
      assertTrue(this.server.requests().stream().anyMatch(r -> r.contains("/project/search?")));
      ResultSet users = c.createStatement().executeQuery("SELECT AccountId, DisplayName FROM Users");
      assertTrue(users.next());
      assertEquals("bob", users.getString(1));
      assertEquals(List.of("hello", "again"), column(c.createStatement().executeQuery("SELECT Body FROM Comments WHERE IssueKey = 'P-1'"), 1));
    }
  }

  @Test
  void everyTableThatSysTablesListsCanBeSelectedFromOnServerAndCloud() throws Exception {
    for (String seed : new String[] { SEED, "{\"deploymentType\":\"Cloud\"," + SEED.substring(1) }) {
      try (Connection c = open(seed, "")) {
        List<String> tables = column(c.createStatement().executeQuery("SELECT TableName FROM Sys_Tables"), 1);
        assertTrue(tables.size() > 45, tables.toString());
        for (String table : tables)
          c.createStatement().executeQuery("SELECT * FROM [" + table + "]").close();
      }
      stop();
    }
  }

  @Test
  void failuresReachTheCallerAsSQLException() throws Exception {
    try (Connection c = open(SEED, "")) {
      SQLException unknown = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM NoSuchTable"));
      assertEquals("Unable to retrieve columns for table [NoSuchTable].", unknown.getMessage());
      assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT NoSuchColumn FROM Projects"));
    }
    SQLException refused = assertThrows(SQLException.class,
        () -> DriverManager.getConnection("jdbc:jira:URL=" + this.server.getUrl() + ";User=admin;APIToken=wrong"));
    assertEquals("401", refused.getSQLState());
    SQLException noUrl = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:jira:User=admin;APIToken=token"));
    assertEquals("No URL was given for the request.", noUrl.getMessage());
  }
}
