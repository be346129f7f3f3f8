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
  public static Session2 createDataAccess(CoreJiraConnection paramCoreJiraConnection, SqlSupportLevel paramSqlSupportLevel) throws CacheException {
    return new DelegatingSession(paramCoreJiraConnection, new JiraDataAccess(paramCoreJiraConnection));
  }

  /**
   * The value of a setting, or null when the provider does not set it.
   */
  public Object getValue(SettingKey paramSettingKey) {
    return this.values.get(paramSettingKey);
  }

  public boolean getBoolean(SettingKey paramSettingKey, boolean paramBoolean) {
    Object object = getValue(paramSettingKey);
    return (object instanceof Boolean) ? ((Boolean)object).booleanValue() : paramBoolean;
  }

  public int getInt(SettingKey paramSettingKey, int paramInt) {
    Object object = getValue(paramSettingKey);
    return (object instanceof Integer) ? ((Integer)object).intValue() : paramInt;
  }

  public String getString(SettingKey paramSettingKey) {
    return getString(paramSettingKey, null);
  }

  public String getString(SettingKey paramSettingKey, String paramString) {
    Object object = getValue(paramSettingKey);
    return (object instanceof String) ? (String)object : paramString;
  }
}
