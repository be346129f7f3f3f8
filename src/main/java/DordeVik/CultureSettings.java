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

  private CultureSettings(CoreJiraConnection paramCoreJiraConnection, boolean paramBoolean) {
    this.connection = paramCoreJiraConnection;
    this.client = paramBoolean;
  }

  public static CultureSettings forClient(CoreJiraConnection paramCoreJiraConnection) {
    return new CultureSettings(paramCoreJiraConnection, true);
  }

  public static CultureSettings forCulture(CoreJiraConnection paramCoreJiraConnection) {
    return new CultureSettings(paramCoreJiraConnection, false);
  }

  public void setLocale(Locale paramLocale) {
    this.locale = paramLocale;
  }

  public static Locale parseClientCulture(String paramString) throws CacheException {
    return parseCulture(paramString);
  }

  /**
   * An empty name, or "Invariant", is the invariant (root) locale. A name that is not a well-formed
   * language tag is an error.
   */
  public static Locale parseCulture(String paramString) throws CacheException {
    if (BooleanUtils.isBlank(paramString) || BooleanUtils.equalsIgnoreCase("Invariant", paramString.trim()))
      return Locale.ROOT; 
    if (BooleanUtils.equalsIgnoreCase("Current", paramString.trim()))
      return Locale.getDefault(); 
    try {
      return (new Locale.Builder()).setLanguageTag(paramString.trim().replace('_', '-')).build();
    } catch (Exception exception) {
      throw ErrorFactory.create("ConnectionException", "Unknown culture: [{0}].", new Object[] { paramString });
    } 
  }
}
