package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class JiraDriverTest {

  @Test
  void driverIsFoundOnlyForJiraUrls() throws SQLException {
    Driver driver = DriverManager.getDriver("jdbc:jira:URL=http://127.0.0.1:1");
    assertTrue(driver instanceof JiraDriver);
    assertEquals(21, driver.getMajorVersion());
    assertThrows(SQLException.class, () -> DriverManager.getDriver("jdbc:other:URL=x"));
  }

  @Test
  void propertyInfoListsThePropertiesWithTheGivenValues() throws SQLException {
    Driver driver = DriverManager.getDriver("jdbc:jira:");
    DriverPropertyInfo[] info = driver.getPropertyInfo("jdbc:jira:URL=\"http://h:1/a;b\";authscheme=Basic", new Properties());
    DriverPropertyInfo url = Arrays.stream(info).filter(p -> p.name.equals("URL")).findFirst().get();
    DriverPropertyInfo scheme = Arrays.stream(info).filter(p -> p.name.equals("AuthScheme")).findFirst().get();
    assertEquals("http://h:1/a;b", url.value);
    assertTrue(url.required);
    assertEquals("Basic", scheme.value);
    assertEquals(Arrays.asList("Auto", "OAuth", "Basic", "Crowd", "OKTA", "LDAP"), Arrays.asList(scheme.choices));
    assertFalse(Arrays.stream(info).anyMatch(p -> p.description == null));
  }

  @Test
  void aFailureInOpenReachesTheCallerAsSQLException() {
    SQLException e = assertThrows(SQLException.class,
        () -> DriverManager.getConnection("jdbc:jira:URL=http://127.0.0.1:1;User=u;APIToken=t"));
    assertNotNull(e.getMessage());
    assertEquals("JIRA Exception", e.getSQLState());
    assertTrue(e.getCause() instanceof CacheException);
  }
}
