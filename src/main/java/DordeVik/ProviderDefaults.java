package DordeVik;

import java.util.Hashtable;

/**
 * The Jira provider's setting values. Jira is one source with one catalog and one schema ("JIRA"),
 * so neither catalogs nor schemas are listed from the source; metadata lists are sorted and
 * expanded over that one catalog/schema pair. Settings not listed here are unset, and callers use
 * their own defaults.
 */
public class ProviderDefaults {
  public static final ProviderDefaults INSTANCE = new ProviderDefaults();

  private final Hashtable<SettingKey, Object> values = new Hashtable<SettingKey, Object>();

  private ProviderDefaults() {
    this.values.put(SettingKey.SupportsMultipleCatalogs, Boolean.FALSE);
    this.values.put(SettingKey.SupportsMultipleSchemas, Boolean.FALSE);
    this.values.put(SettingKey.AllowMultipleSchemas, Boolean.FALSE);
    this.values.put(SettingKey.HasDynamicProperty, Boolean.FALSE);
    this.values.put(SettingKey.ExpandCatalogSchemas, Boolean.TRUE);
    this.values.put(SettingKey.SortTables, Boolean.TRUE);
    this.values.put(SettingKey.SortProcedures, Boolean.TRUE);
  }

  /**
   * Creates the Jira data access for the connection, behind a DelegatingSession.
   */
  public static Session2 createDataAccess(CoreJiraConnection connection, SqlSupportLevel supportLevel) throws CacheException {
    return new DelegatingSession(connection, new JiraDataAccess(connection));
  }

  /**
   * The value of a setting, or null when the provider does not set it.
   */
  public Object getValue(SettingKey key) {
    return this.values.get(key);
  }

  public boolean getBoolean(SettingKey key, boolean defaultValue) {
    Object value = getValue(key);
    return (value instanceof Boolean) ? ((Boolean)value).booleanValue() : defaultValue;
  }

  public int getInt(SettingKey key, int defaultValue) {
    Object value = getValue(key);
    return (value instanceof Integer) ? ((Integer)value).intValue() : defaultValue;
  }

  public String getString(SettingKey key) {
    return getString(key, null);
  }

  public String getString(SettingKey key, String defaultValue) {
    Object value = getValue(key);
    return (value instanceof String) ? (String)value : defaultValue;
  }
}
