package DordeVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * INSERT, UPDATE, UPSERT, DELETE and the stored procedures through DriverManager against the
 * replacement Jira server.
 */
class JiraWriteTest {
  JiraServer server;
  Connection connection;

  @BeforeEach
  void open() throws Exception {
    this.server = new JiraServer("admin", "token");
    this.server.load(JiraSelectTest.SEED);
    this.server.start(0);
    this.connection = DriverManager.getConnection("jdbc:jira:URL=" + this.server.getUrl() + ";User=admin;APIToken=token;IncludeCustomFields=true");
  }

  @AfterEach
  void close() throws Exception {
    this.connection.close();
    this.server.stop();
  }

  List<String> query(String sql) throws SQLException {
    return JiraSelectTest.column(this.connection.createStatement().executeQuery(sql), 1);
  }

  int write(String sql) throws SQLException {
    return this.connection.createStatement().executeUpdate(sql);
  }

  /** Runs an INSERT of one row and gives the Id that Jira gave the new row. */
  String insert(String sql) throws SQLException {
    java.sql.Statement statement = this.connection.createStatement();
    assertEquals(1, statement.executeUpdate(sql));
    ResultSet keys = statement.getGeneratedKeys();
    assertTrue(keys.next());
    return keys.getString("Id");
  }

  ResultSet call(String sql) throws SQLException {
    java.sql.Statement statement = this.connection.createStatement();
    assertTrue(statement.execute(sql));
    ResultSet rs = statement.getResultSet();
    assertTrue(rs.next());
    return rs;
  }

  @Test
  void anInsertedIssueIsSelectedBackWithItsKey() throws Exception {
    PreparedStatement insert = this.connection.prepareStatement("INSERT INTO Issues (ProjectKey, Summary, IssueTypeId) VALUES (?, ?, ?)");
    insert.setString(1, "Q");
    insert.setString(2, "Made by SQL");
    insert.setString(3, "10002");
    assertEquals(1, insert.executeUpdate());
    ResultSet keys = insert.getGeneratedKeys();
    assertTrue(keys.next());
    assertEquals("Q-2", keys.getString("Key"));
    assertEquals(List.of("Q-2"), query("SELECT Key FROM Issues WHERE Summary = 'Made by SQL' AND IssueTypeName = 'Bug'"));
    this.server.clearRequests();
    assertEquals(2, this.connection.createStatement().executeUpdate("INSERT INTO Issues (ProjectKey, Summary, IssueTypeId) VALUES ('P', 'One', '10001'), ('P', 'Two', '10001')"));
    assertEquals(1, this.server.requests().stream().filter(r -> r.contains("/issue")).count());
    assertTrue(this.server.requests().contains("POST /rest/api/3/issue/bulk"));
    assertEquals(List.of("P-3", "P-4"), query("SELECT Key FROM Issues WHERE Summary IN ('One', 'Two')"));
  }

  @Test
  void updateAndDeleteWriteTheRowsTheirConditionPicks() throws Exception {
    assertEquals(2, this.connection.createStatement().executeUpdate("UPDATE Issues SET Summary = 'Renamed' WHERE ProjectKey = 'P'"));
    assertEquals(List.of("P-1", "P-2"), query("SELECT Key FROM Issues WHERE Summary = 'Renamed'"));
    assertTrue(this.server.requests().contains("PUT /rest/api/2/issue/10001"));
    assertEquals(1, this.connection.createStatement().executeUpdate("DELETE FROM Issues WHERE Key = 'P-1'"));
    assertEquals(List.of(), query("SELECT Key FROM Issues WHERE Key = 'P-1'"));
    assertEquals(0, this.connection.createStatement().executeUpdate("DELETE FROM Issues WHERE Key = 'P-1'"));
  }

  @Test
  void upsertUpdatesAnExistingKeyAndInsertsAnyOther() throws Exception {
    assertEquals(1, this.connection.createStatement().executeUpdate("UPSERT INTO Issues (Id, Summary) VALUES (10001, 'Upserted')"));
    assertEquals(List.of("P-2"), query("SELECT Key FROM Issues WHERE Summary = 'Upserted'"));
    assertEquals(1, this.connection.createStatement().executeUpdate("UPSERT INTO Issues (ProjectKey, Summary, IssueTypeId) VALUES ('P', 'Fresh', '10001')"));
    assertEquals(List.of("P-3"), query("SELECT Key FROM Issues WHERE Summary = 'Fresh'"));
  }

  @Test
  void writesThatTheTableRefusesGiveTheErrorsTheCodeBuilds() throws Exception {
    SQLException readOnly = assertThrows(SQLException.class,
        () -> this.connection.createStatement().executeUpdate("UPDATE Issues SET IssueTypeName = 'Bug' WHERE Key = 'P-1'"));
    assertEquals("Column IssueTypeName is readonly.", readOnly.getMessage());
    SQLException required = assertThrows(SQLException.class,
        () -> this.connection.createStatement().executeUpdate("INSERT INTO Projects (Key, Name) VALUES ('Z', 'Zed')"));
    assertEquals("Column LeadAccountName is required.", required.getMessage());
    SQLException jira = assertThrows(SQLException.class,
        () -> this.connection.createStatement().executeUpdate("UPSERT INTO Issues (Summary) VALUES ('No project')"));
    assertTrue(jira.getMessage().contains("project is required"), jira.getMessage());
    assertThrows(SQLException.class, () -> this.connection.createStatement().executeUpdate("DELETE FROM Statuses WHERE Id = '1'"));
  }

  @Test
  void commentsAndWorklogsAreWrittenOnTheirIssue() throws Exception {
    String comment = insert("INSERT INTO Comments (IssueKey, Body) VALUES ('P-2', 'Seen on Firefox too')");
    write("UPDATE Comments SET Body = 'Seen twice' WHERE IssueKey = 'P-2' AND Id = '" + comment + "'");
    assertEquals(List.of("Seen twice"), query("SELECT Body FROM Comments WHERE IssueKey = 'P-2'"));
    write("DELETE FROM Comments WHERE IssueKey = 'P-2' AND Id = '" + comment + "'");
    assertEquals(List.of(), query("SELECT Body FROM Comments WHERE IssueKey = 'P-2'"));
    insert("INSERT INTO Worklogs (IssueKey, TimeSpent, Comment) VALUES ('P-2', '2h', 'Profiling')");
    write("UPDATE Worklogs SET TimeSpent = '1d 30m' WHERE IssueKey = 'P-2'");
    assertEquals(List.of("30600"), query("SELECT TimeSpentSeconds FROM Worklogs WHERE IssueKey = 'P-2'"));
    write("DELETE FROM Worklogs WHERE IssueKey = 'P-2'");
    assertEquals(List.of(), query("SELECT Id FROM Worklogs"));
    SQLException noTime = assertThrows(SQLException.class, () -> write("INSERT INTO Worklogs (IssueKey, Comment) VALUES ('P-2', 'Idle')"));
    assertEquals("You must indicate the time spent working.", noTime.getMessage());
  }

  @Test
  void projectsWithTheirVersionsAndComponentsAreWritten() throws Exception {
    insert("INSERT INTO Projects (Key, Name, LeadAccountName, ProjectTypeKey) VALUES ('G', 'Gamma', 'bob', 'software')");
    write("UPDATE Projects SET Description = 'Third' WHERE Key = 'G'");
    assertEquals(List.of("Third"), query("SELECT Description FROM Projects WHERE Key = 'G'"));
    insert("INSERT INTO ProjectVersions (ProjectKey, Name, Description) VALUES ('G', 'v1.0', 'First release')");
    write("DELETE FROM ProjectVersions WHERE ProjectKey = 'G'");
    assertEquals(List.of(), query("SELECT Name FROM ProjectVersions WHERE ProjectKey = 'G'"));
    insert("INSERT INTO ProjectComponents (ProjectKey, Name, Description) VALUES ('G', 'Core', 'Parser')");
    write("UPDATE ProjectComponents SET Description = 'Engine' WHERE ProjectKey = 'G'");
    assertEquals(List.of("Engine"), query("SELECT Description FROM ProjectComponents WHERE ProjectKey = 'G'"));
    SQLException taken = assertThrows(SQLException.class,
        () -> write("INSERT INTO Projects (Key, Name, LeadAccountName, ProjectTypeKey) VALUES ('G', 'Again', 'bob', 'software')"));
    assertEquals("A project with that project key already exists.", taken.getMessage());
    write("DELETE FROM Projects WHERE Key = 'G'");
    assertEquals(List.of("P", "Q"), query("SELECT Key FROM Projects"));
    assertThrows(SQLException.class, () -> write("INSERT INTO ProjectVersions (ProjectKey, Name) VALUES ('G', 'v2.0')"));
  }

  @Test
  void issueTypesUsersAndRolesAreWritten() throws Exception {
    this.server.load("{\"roles\":[{\"id\":\"10002\",\"name\":\"Developers\"}]}");
    String type = insert("INSERT INTO IssueTypes (Name, Description) VALUES ('Spike', 'Research')");
    write("UPDATE IssueTypes SET Description = 'Timeboxed' WHERE Id = '" + type + "'");
    assertEquals(List.of("Timeboxed"), query("SELECT Description FROM IssueTypes WHERE Name = 'Spike'"));
    write("DELETE FROM IssueTypes WHERE Id = '" + type + "'");
    assertEquals(List.of(), query("SELECT Id FROM IssueTypes WHERE Name = 'Spike'"));
    write("INSERT INTO Users (Name, DisplayName, EmailAddress) VALUES ('carol', 'Carol', 'carol@example.com')");
    write("UPDATE Users SET DisplayName = 'Caroline' WHERE Name = 'carol'");
    assertEquals(List.of("Caroline"), query("SELECT DisplayName FROM Users WHERE Name = 'carol'"));
    write("DELETE FROM Users WHERE Name = 'carol'");
    assertEquals(List.of("bob"), query("SELECT Name FROM Users"));
    write("UPDATE Roles SET Description = 'Writes code' WHERE Id = '10002'");
    assertEquals(List.of("Writes code"), query("SELECT Description FROM Roles"));
    write("DELETE FROM Roles WHERE Id = '10002'");
    assertEquals(List.of(), query("SELECT Id FROM Roles"));
  }

  @Test
  void sprintsAreWrittenOnTheirBoardAndABoardNeedsAFilter() throws Exception {
    this.server.load("{\"filters\":[{\"id\":\"10000\",\"name\":\"P issues\",\"jql\":\"project = P\"}]}");
    String board = insert("INSERT INTO Boards (Name, Type, FilterId) VALUES ('Team', 'scrum', 10000)");
    assertEquals(List.of("Team"), query("SELECT Name FROM Boards WHERE Id = '" + board + "' AND Type = 'scrum'"));
    assertEquals(List.of(board), query("SELECT Id FROM Boards WHERE FilterId = '10000'"));
    String sprint = insert("INSERT INTO Sprints (Name, OriginBoardId, Goal) VALUES ('Sprint 1', " + board + ", 'Ship')");
    write("UPDATE Sprints SET Goal = 'Ship it' WHERE Id = '" + sprint + "'");
    assertEquals(List.of("Ship it"), query("SELECT Goal FROM Sprints WHERE Id = '" + sprint + "'"));
    write("DELETE FROM Sprints WHERE Id = '" + sprint + "'");
    assertEquals(List.of(), query("SELECT Goal FROM Sprints WHERE Id = '" + sprint + "'"));
    SQLException noFilter = assertThrows(SQLException.class, () -> write("INSERT INTO Boards (Name, Type) VALUES ('New', 'scrum')"));
    assertEquals("The filter of the board must be specified.", noFilter.getMessage());
    write("DELETE FROM Boards WHERE Id = '" + board + "'");
    assertEquals(List.of(), query("SELECT Id FROM Boards"));
  }

  @Test
  void anAttachmentRowIsUploadedAndDeletedByItsId(@TempDir Path dir) throws Exception {
    Path file = Files.writeString(dir.resolve("trace.log"), "at Main.run");
    String id = insert("INSERT INTO Attachments (IssueKey, FilePath) VALUES ('P-1', '" + file + "')");
    assertEquals(List.of("trace.log"), query("SELECT Filename FROM Attachments WHERE IssueKey = 'P-1'"));
    write("DELETE FROM Attachments WHERE Id = '" + id + "'");
    assertEquals(List.of(), query("SELECT Id FROM Attachments"));
    // Each row of one INSERT is uploaded with its own file and name.
    Path other = Files.writeString(dir.resolve("other.log"), "at Main.main");
    assertEquals(2, write("INSERT INTO Attachments (IssueKey, FilePath, Name) VALUES ('P-1', '" + file + "', 'first.log'), ('P-1', '" + other + "', NULL)"));
    assertEquals(List.of("first.log", "other.log"), query("SELECT Filename FROM Attachments WHERE IssueKey = 'P-1'"));
  }

  @Test
  void changeIssueStatusMovesTheIssue() throws Exception {
    assertEquals("true", call("EXECUTE ChangeIssueStatus @IssueKey = 'P-1', @TransitionId = '10001'").getString("Success"));
    assertEquals(List.of("Done"), query("SELECT StatusName FROM Issues WHERE Key = 'P-1'"));
    CallableStatement statement = this.connection.prepareCall("{call ChangeIssueStatus(?, ?, ?)}");
    statement.setString(1, "10000");
    statement.setNull(2, java.sql.Types.VARCHAR);
    statement.setString(3, "3");
    ResultSet rs = statement.executeQuery();
    assertTrue(rs.next());
    assertEquals(List.of("In Progress"), query("SELECT StatusName FROM Issues WHERE Key = 'P-1'"));
  }

  @Test
  void anUploadedAttachmentDownloadsAsTheSameBytes(@TempDir Path dir) throws Exception {
    byte[] data = new byte[500];
    for (int i = 0; i < data.length; i++)
      data[i] = (byte)(i * 31);
    Path file = Files.write(dir.resolve("notes.bin"), data);
    assertEquals("true", call("EXEC UploadAttachment @IssueKey = 'P-2', @FileLocation = '" + file + "'").getString("Success"));
    String id = query("SELECT Id FROM Attachments WHERE IssueKey = 'P-2'").get(0);
    Path out = Files.createDirectory(dir.resolve("out"));
    call("EXEC DownloadAttachment @AttachmentId = '" + id + "', @FileLocation = '" + out + "'");
    assertArrayEquals(data, Files.readAllBytes(out.resolve("notes.bin")));
  }

  @Test
  void aCreatedCustomFieldIsAColumnOfIssues() throws Exception {
    ResultSet created = call("EXEC CreateCustomField @Name = 'Mood', @Type = 'com.atlassian.jira.plugin.system.customfieldtypes:textfield', @SearcherKey = 'textsearcher'");
    assertTrue(created.getString("Id").startsWith("customfield_"));
    assertEquals("Mood", created.getString("Name"));
    ResultSet rs = this.connection.createStatement().executeQuery("SELECT Key, Mood FROM Issues WHERE Key = 'P-1'");
    assertEquals("Mood", rs.getMetaData().getColumnName(2));
  }

  @Test
  void timeTrackingSettingsAreSetAndReadBack() throws Exception {
    call("EXEC SetTimeTrackingSettings @WorkingHoursPerDay = 7, @WorkingDaysPerWeek = 4, @TimeFormat = 'days', @DefaultUnit = 'hour'");
    ResultSet settings = call("EXEC GetTimeTrackingSettings");
    assertEquals(7, settings.getInt("WorkingHoursPerDay"));
    assertEquals("hour", settings.getString("DefaultUnit"));
  }

  @Test
  void theSystemProceduresReachTheConnectionAndTheLicensingService(@TempDir Path dir) throws Exception {
    Path schema = dir.resolve("groups.rsd");
    assertEquals("Success", call("EXEC CreateSchema @TableName = 'Groups', @FileName = '" + schema + "'").getString("Result"));
    assertTrue(Files.readString(schema).contains("<attr other:aggregate=\"/labels\""), Files.readString(schema));
    assertFalse(this.connection.createStatement().execute("EXEC sys_ClearMetadataCache"));
    SQLException refused = assertThrows(SQLException.class,
        () -> this.connection.createStatement().execute("EXEC sys_ActivateLicense @ProductKey = 'ANY', @FileLocation = '" + dir + "'"));
    assertEquals("The license could not be installed: no license service is available.", refused.getMessage());
  }
}
