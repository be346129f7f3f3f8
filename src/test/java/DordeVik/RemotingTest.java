package DordeVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The remoting daemon: the request handling behind its licence check, through its own calls.
 */
class RemotingTest {
  JiraServer server;

  @AfterEach
  void stop() {
    if (this.server != null)
      this.server.stop();
  }

  Config config() throws Exception {
    this.server = new JiraServer("admin", "token");
    this.server.load("{\"projects\":[{\"key\":\"P\",\"name\":\"Proj\"},{\"key\":\"Q\",\"name\":\"Other\"}]}");
    this.server.start(0);
    Properties settings = new Properties();
    settings.setProperty("Database.jira", "jdbc:jira:URL=" + this.server.getUrl());
    settings.setProperty("Database.jira.Users", "admin, bob");
    settings.setProperty("Database.other", "jdbc:jira:URL=" + this.server.getUrl());
    settings.setProperty("Database.other.Users", "admin");
    return new Config(settings);
  }

  /** A rule that grants only SELECT. */
  static AccessRule reader(String user) {
    return new AccessRule(user) {
      public void setPermission(RuleContext context, Permission permission) {
      }

      public Permission getPermission(RuleContext context) {
        return context.getPrivilege() == Privilege.Select_priv ? Permission.YES : null;
      }
    };
  }

  static List<String[]> rows(Response response) {
    assertEquals(null, response.getError());
    return response.getRows();
  }

  @Test
  void daemonRefusesWithoutALicenceAndListensOnNoPort() throws Exception {
    int port;
    try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = free.getLocalPort();
    }
    Properties settings = new Properties();
    settings.setProperty("Port", String.valueOf(port));
    settings.setProperty("RTK", "ANY-RUNTIME-KEY");
    Path file = Files.createTempFile("remoting", ".properties");
    try (OutputStream out = new FileOutputStream(file.toFile())) {
      settings.store(out, null);
    }
    CacheException refused = assertThrows(CacheException.class,
        () -> assertTimeoutPreemptively(Duration.ofSeconds(10), () -> JdbcRemotingService.main(new String[] { file.toString() })));
    assertEquals("Acme JDBC Driver for JIRA 2021 Remoting JDBC is not licensed: no valid runtime key or license was found.", refused.getMessage());
    assertThrows(IOException.class, () -> new Socket(InetAddress.getLoopbackAddress(), port).close());
    Files.delete(file);

    JdbcRemotingService service = new JdbcRemotingService();
    service.runtimeKey = "ANY-RUNTIME-KEY";
    service.checkLicense();
    assertFalse(service.licensed);
    assertThrows(CacheException.class, () -> service.validateLicense(NodeIdProvider.LIC_TYPE_OF_LICENSE(LicenseManager.GetMachineKey()), "Acme JDBC Driver For JIRA 2021"));
  }

  @Test
  void requestsRunThroughTheDriverForUsersOfTheDatabase() throws Exception {
    Config config = config();
    RemotingConnection admin = new RemotingConnection("admin", config.getDatabases("admin", "token"));
    try {
      ProtocolHandler handler = new JdbcDatabaseHandler(admin, config);
      Response projects = handler.handle(new Request("JIRA", "SELECT Key, Name FROM Projects ORDER BY Key"));
      assertArrayEquals(new String[] { "Key", "Name" }, projects.getColumns());
      List<String[]> rows = rows(projects);
      assertEquals(2, rows.size());
      assertArrayEquals(new String[] { "Q", "Other" }, rows.get(1));
      CacheException unknown = assertThrows(CacheException.class, () -> handler.handle(new Request("nope", "SELECT 1")));
      assertEquals("Unknown database 'nope'.", unknown.getMessage());

      List<String[]> privileges = rows(handler.handle(new Request("mysql", "SELECT Db, User, Lock_tables_priv FROM db WHERE User = 'admin' ORDER BY Db")));
      assertEquals(2, privileges.size());
      assertArrayEquals(new String[] { "jira", "admin", "Y" }, privileges.get(0));
      assertArrayEquals(new String[] { "other", "admin", "Y" }, privileges.get(1));
    } finally {
      admin.close();
    }

    RemotingConnection bob = new RemotingConnection("bob", config.getDatabases("bob", "token"));
    CacheException denied = assertThrows(CacheException.class, () -> new JdbcDatabaseHandler(bob, config).handle(new Request("other", "SELECT Key FROM Projects")));
    assertEquals("Access denied for user 'bob' to database 'other'.", denied.getMessage());
    // The database opens with the client's own token, which the Jira server checks.
    assertThrows(java.sql.SQLException.class, () -> new JdbcDatabaseHandler(bob, config).handle(new Request("jira", "SELECT Key FROM Projects")));
  }

  @Test
  void eachRequestNeedsThePrivilegeOfItsVerb() throws Exception {
    Config config = config();
    Vector<AccessRule> rules = new Vector<AccessRule>();
    rules.add(reader("carol"));
    Properties info = new Properties();
    info.setProperty("User", "admin");
    info.setProperty("APIToken", "token");
    DatabaseSource databases = new DatabaseSource();
    databases.add(new Database("jira", config.get("Database.jira"), info, rules));
    RemotingConnection carol = new RemotingConnection("carol", databases);
    try {
      ProtocolHandler handler = new JdbcDatabaseHandler(carol, config);
      assertEquals(2, rows(handler.handle(new Request("jira", " select Key FROM Projects"))).size());
      assertThrows(CacheException.class, () -> handler.handle(new Request("jira", "INSERT INTO Projects (Key, Name) VALUES ('R', 'R')")));
    } finally {
      carol.close();
    }
  }

  @Test
  void privilegeTableHasARowPerUserAndDatabaseWithEachPrivilege() throws Exception {
    Vector<AccessRule> rules = new Vector<AccessRule>();
    rules.add(new AllowAllRule("admin"));
    rules.add(reader("carol"));
    DatabaseSource databases = new DatabaseSource();
    databases.add(new Database("b", "jdbc:jira:", new Properties(), rules));
    databases.add(new Database("a", "jdbc:jira:", new Properties(), new Vector<AccessRule>(rules.subList(1, 2))));
    Operation table = new DatabaseSourcePrivileges(null, databases, JdbcDatabaseHandler.PRIVILEGE_COLUMNS).execute();
    assertEquals(13, table.getColumns().length);
    String found = "";
    while (table.moveNext())
      found += table.getValue(0) + "@" + table.getValue(1) + ":" + table.getValue(2) + table.getValue(3) + table.getValue(12) + " ";
    assertEquals("carol@a:YNN admin@b:YYY carol@b:YNN ", found);
  }
}
