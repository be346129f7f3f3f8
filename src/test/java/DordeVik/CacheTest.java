package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * CACHE, LOAD MEMORY, AutoCache and Offline through DriverManager against the replacement Jira
 * server, with an H2 database as the cache, named by its driver class as a user names theirs.
 */
class CacheTest {
  JiraServer server;
  String cacheUrl;

  @BeforeEach
  void start() throws Exception {
    this.server = new JiraServer("admin", "token");
    this.server.load(JiraSelectTest.SEED);
    this.server.start(0);
    this.cacheUrl = "jdbc:h2:mem:cache" + System.nanoTime() + ";DB_CLOSE_DELAY=-1";
  }

  @AfterEach
  void stop() {
    this.server.stop();
  }

  Connection open(String properties) throws SQLException {
    return DriverManager.getConnection("jdbc:jira:URL=" + this.server.getUrl() + ";User=admin;APIToken=token;" + properties);
  }

  Connection openCached(String properties) throws SQLException {
    return open("CacheDriver=org.h2.Driver;CacheConnection=\"" + this.cacheUrl + "\";" + properties);
  }

  /** The rows of the cache table, read with H2's own JDBC, as "Key=Summary". */
  List<String> cached(String table) throws SQLException {
    try (Connection h2 = DriverManager.getConnection(this.cacheUrl)) {
      ResultSet rs = h2.createStatement().executeQuery("SELECT \"Key\", \"Summary\" FROM \"" + table + "\" ORDER BY \"Key\"");
      List<String> rows = new java.util.ArrayList<String>();
      while (rs.next())
        rows.add(rs.getString(1) + "=" + rs.getString(2));
      return rows;
    }
  }

  @Test
  void cacheStoresTheIssuesAndASecondCacheUpdatesThem() throws Exception {
    try (Connection c = openCached("")) {
      ResultSet meta = c.createStatement().executeQuery("CACHE SELECT * FROM Issues");
      assertTrue(meta.next());
      assertEquals(3, meta.getInt("AFFECTED_ROWS"));
      assertEquals(null, meta.getString("LAST_ERROR_MESSAGE"));
      assertEquals(List.of("P-1=First", "P-2=Say \"hi\"", "Q-1=O'Brien"), cached("Issues"));
      c.createStatement().executeUpdate("UPDATE Issues SET Summary = 'Changed' WHERE Key = 'P-1'");
      c.createStatement().executeUpdate("INSERT INTO Issues (ProjectKey, Summary, IssueTypeId) VALUES ('Q', 'New', '10002')");
      c.createStatement().executeQuery("CACHE Issues SELECT * FROM Issues");
      assertEquals(List.of("P-1=Changed", "P-2=Say \"hi\"", "Q-1=O'Brien", "Q-2=New"), cached("Issues"));
    }
  }

  @Test
  void aCacheInATransactionIsKeptOnlyOnCommitAndARenameMovesTheTable() throws Exception {
    try (Connection c = openCached("")) {
      c.createStatement().execute("CACHE BEGIN TRANSACTION t1");
      c.createStatement().executeQuery("CACHE Issues TRANSACTION t1 SELECT * FROM Issues");
      c.createStatement().execute("CACHE ROLLBACK TRANSACTION t1");
      assertEquals(List.of(), cached("Issues"));
      c.createStatement().execute("CACHE BEGIN TRANSACTION t2");
      c.createStatement().executeQuery("CACHE Issues TRANSACTION t2 SELECT * FROM Issues WHERE Key = 'Q-1'");
      c.createStatement().execute("CACHE COMMIT TRANSACTION t2");
      c.createStatement().execute("CACHE RENAME Issues TO Kept");
      assertEquals(List.of("Q-1=O'Brien"), cached("Kept"));
      SQLException e = assertThrows(SQLException.class, () -> c.createStatement().execute("CACHE COMMIT TRANSACTION t2"));
      assertTrue(e.getMessage().contains("The transaction [t2] does not exist."), e.getMessage());
    }
  }

  @Test
  void offlineAnswersFromTheCacheWithTheServerStopped() throws Exception {
    try (Connection c = openCached("")) {
      c.createStatement().executeQuery("CACHE SELECT * FROM Issues");
    }
    this.server.stop();
    try (Connection c = openCached("Offline=true")) {
      assertEquals(List.of("P-2", "P-1"), JiraSelectTest.column(c.createStatement().executeQuery("SELECT Key FROM Issues WHERE ProjectKey = 'P' ORDER BY Key DESC"), 1));
    }
  }

  @Test
  void autoCacheStoresTheRowsASelectReads() throws Exception {
    try (Connection c = openCached("AutoCache=true")) {
      assertEquals(List.of("Q-1"), JiraSelectTest.column(c.createStatement().executeQuery("SELECT * FROM Issues WHERE ProjectKey = 'Q'"), 2));
      assertEquals(List.of("Q-1=O'Brien"), cached("Issues"));
      assertEquals(List.of("P-2"), JiraSelectTest.column(c.createStatement().executeQuery("SELECT Key, Summary FROM Issues WHERE Key = 'P-2'"), 1));
    }
  }

  @Test
  void loadMemoryAnswersALaterQueryFromMemory() throws Exception {
    try (Connection c = open("")) {
      ResultSet meta = c.createStatement().executeQuery("LOAD MEMORY Issues");
      assertTrue(meta.next());
      assertEquals(3, meta.getInt("AFFECTED_ROWS"));
      this.server.clearRequests();
      assertEquals(List.of("P-1", "P-2"), JiraSelectTest.column(c.createStatement().executeQuery("SELECT Key FROM Issues WHERE ProjectKey = 'P' ORDER BY Key"), 1));
      assertEquals(List.of(), this.server.requests());
      assertEquals(List.of("P", "Q"), JiraSelectTest.column(c.createStatement().executeQuery("SELECT Key FROM Projects"), 1));
      assertFalse(this.server.requests().isEmpty());
    }
  }

  @Test
  void cacheWithoutACacheConnectionGivesTheConfigurationError() throws Exception {
    try (Connection c = open("")) {
      SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("CACHE SELECT * FROM Issues"));
      assertTrue(e.getMessage().contains("Set this with the CacheDriver property."), e.getMessage());
    }
    try (Connection c = open("CacheDriver=org.h2.Driver")) {
      SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("CACHE SELECT * FROM Issues"));
      assertTrue(e.getMessage().contains("Set this with the CacheConnection property."), e.getMessage());
    }
  }
}
