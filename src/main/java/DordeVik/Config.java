package DordeVik;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * The settings of the remoting daemon, read from a properties file: Port and Host, the socket it
 * listens on (without Host, this machine's loopback address); RTK, the runtime key that its
 * licence check reads; and the databases it serves: Database.NAME is a connection string of the
 * driver, and Database.NAME.Users lists the users that are granted every privilege on it.
 */
public class Config {
  private final Properties settings;

  public Config(Properties settings) {
    this.settings = settings;
  }

  public static Config load(String path) throws IOException {
    Properties settings = new Properties();
    try (InputStream in = new FileInputStream(path)) {
      settings.load(in);
    }
    return new Config(settings);
  }

  public String get(String name) {
    return this.settings.getProperty(name);
  }

  /**
   * The databases of the settings for a client, each opened with the client's user and API token
   * as the driver's User and APIToken.
   */
  public DatabaseSource getDatabases(String user, String apiToken) {
    DatabaseSource databases = new DatabaseSource();
    for (String key : this.settings.stringPropertyNames()) {
      if (!key.startsWith("Database.") || key.indexOf('.', 9) >= 0)
        continue;
      Vector<AccessRule> rules = new Vector<AccessRule>();
      for (String name : BooleanUtils.splitQuoted(get(key + ".Users"), true, ',', false, true))
        rules.add(new AllowAllRule(name));
      Properties info = new Properties();
      info.setProperty("User", user);
      info.setProperty("APIToken", apiToken);
      databases.add(new Database(key.substring(9), get(key), info, rules));
    }
    return databases;
  }
}
