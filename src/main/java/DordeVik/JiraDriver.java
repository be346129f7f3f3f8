package DordeVik;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The JDBC driver for URLs that begin with jdbc:jira:, such as
 * jdbc:jira:URL=http://host:8080;User=admin;APIToken=secret. The Key=Value pairs of the URL and the
 * given Properties become the properties of a CoreJiraConnection; the URL's pairs win.
 */
public class JiraDriver implements Driver {

  static {
    try {
      DriverManager.registerDriver(new JiraDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public boolean acceptsURL(String url) {
    return url != null && url.regionMatches(true, 0, JiraDriverConfig.urlPrefix, 0, JiraDriverConfig.urlPrefix.length());
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url))
      return null;
    CoreJiraConnection connection = new CoreJiraConnection();
    try {
      Hashtable<String, String> settings = readSettings(url, info);
      for (Enumeration<String> keys = settings.keys(); keys.hasMoreElements(); ) {
        String key = keys.nextElement();
        connection.setProperty(key, settings.get(key));
      }
      connection.open();
    } catch (Exception e) {
      throw toSQLException(e);
    }
    return new JiraConnection(connection);
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
    Hashtable<String, String> settings = new Hashtable<String, String>();
    try {
      if (acceptsURL(url))
        settings = readSettings(url, info);
    } catch (Exception e) {
      throw toSQLException(e);
    }
    PropertyMetadata metadata = JiraDriverConfig.getConnectionPropertyMetadata();
    DriverPropertyInfo[] result = new DriverPropertyInfo[metadata.getCount()];
    for (int row = 0; row < result.length; row++) {
      String key = metadata.get(row, PropertyMetadata.KEY);
      String value = null;
      for (Enumeration<String> keys = settings.keys(); keys.hasMoreElements(); ) {
        String given = keys.nextElement();
        if (given.equalsIgnoreCase(key))
          value = settings.get(given);
      }
      DriverPropertyInfo property = new DriverPropertyInfo(key, value != null ? value : metadata.get(row, PropertyMetadata.DEFAULT));
      property.description = metadata.get(row, PropertyMetadata.DESCRIPTION);
      property.required = Boolean.parseBoolean(metadata.get(row, PropertyMetadata.REQUIRED));
      String allowed = metadata.get(row, PropertyMetadata.ALLOWED_VALUES);
      if (!BooleanUtils.isNullOrEmpty(allowed))
        property.choices = BooleanUtils.split(allowed, ",");
      result[row] = property;
    }
    return result;
  }

  public int getMajorVersion() {
    return Integer.parseInt(BooleanUtils.split(JiraDriverConfig.getProductInfo("Version"), ".")[0]);
  }

  public int getMinorVersion() {
    return Integer.parseInt(BooleanUtils.split(JiraDriverConfig.getProductInfo("Version"), ".")[1]);
  }

  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * The Properties first, then the URL's Key=Value pairs after the prefix.
   */
  private static Hashtable<String, String> readSettings(String url, Properties info) throws Exception {
    Hashtable<String, String> settings = new Hashtable<String, String>();
    if (info != null) {
      for (String name : info.stringPropertyNames())
        settings.put(name, info.getProperty(name));
    }
    Hashtable parsed = SettingsParser.parse(url.substring(JiraDriverConfig.urlPrefix.length()));
    for (Object key : parsed.keySet())
      settings.put((String)key, (String)parsed.get(key));
    return settings;
  }

  /**
   * A CacheException keeps its message, and its category becomes the SQL state.
   */
  static SQLException toSQLException(Exception e) {
    if (e instanceof SQLException)
      return (SQLException)e;
    String state = (e instanceof CacheException) ? ((CacheException)e).getCategory() : null;
    return new SQLException(AsnException.messageOf(e), state, e);
  }
}
