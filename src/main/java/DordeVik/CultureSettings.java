package DordeVik;

import java.util.Locale;

/**
 * The locale a connection uses on one side: the client side (ClientCulture) or the data side
 * (Culture). Culture names are "Current" (the JVM's locale), "Invariant", or a language tag such
 * as "en-US" or "de_DE".
 */
public class CultureSettings {
  public final CoreJiraConnection connection;

  /** True for the client side, false for the data side. */
  public final boolean client;

  public Locale locale;

  private CultureSettings(CoreJiraConnection connection, boolean client) {
    this.connection = connection;
    this.client = client;
  }

  public static CultureSettings forClient(CoreJiraConnection connection) {
    return new CultureSettings(connection, true);
  }

  public static CultureSettings forCulture(CoreJiraConnection connection) {
    return new CultureSettings(connection, false);
  }

  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  public static Locale parseClientCulture(String name) throws CacheException {
    return parseCulture(name);
  }

  /**
   * An empty name, or "Invariant", is the invariant (root) locale. A name that is not a well-formed
   * language tag is an error.
   */
  public static Locale parseCulture(String name) throws CacheException {
    if (BooleanUtils.isBlank(name) || BooleanUtils.equalsIgnoreCase("Invariant", name.trim()))
      return Locale.ROOT; 
    if (BooleanUtils.equalsIgnoreCase("Current", name.trim()))
      return Locale.getDefault(); 
    try {
      return (new Locale.Builder()).setLanguageTag(name.trim().replace('_', '-')).build();
    } catch (Exception exception) {
      throw ErrorFactory.create("ConnectionException", "Unknown culture: [{0}].", new Object[] { name });
    } 
  }
}
