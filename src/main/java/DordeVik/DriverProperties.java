package DordeVik;

import java.util.Locale;

/**
 * What the host sets up about the driver before a connection opens: the edition, the locales
 * read from ClientCulture and Culture, and, for a host that brings its own, the data access and
 * dialect classes. A host that needs direct mode or its own classes subclasses this holder and
 * puts its instance in CoreJiraConnection.driverProperties; by default there are none, so the
 * provider's data access and the default dialect are used.
 */
public class DriverProperties {
  private String edition;

  private Locale clientLocale;

  private Locale cultureLocale;

  public String getEdition() {
    return this.edition;
  }

  public void setEdition(String edition) {
    this.edition = edition;
  }

  public Locale getClientLocale() {
    return this.clientLocale;
  }

  public void setClientLocale(Locale clientLocale) {
    this.clientLocale = clientLocale;
  }

  public Locale getCultureLocale() {
    return this.cultureLocale;
  }

  public void setCultureLocale(Locale cultureLocale) {
    this.cultureLocale = cultureLocale;
  }

  /**
   * Direct mode sends metadata straight to the data access, with no cache, pseudo table or user
   * defined view layers.
   */
  public boolean isDirectMode() {
    return false;
  }

  /**
   * A Session2 class to use instead of the provider's data access, or null.
   */
  public Class getDataAccessClass() {
    return null;
  }

  /**
   * A Dialect class to use instead of the Dialect setting, or null.
   */
  public Class getDialectClass() {
    return null;
  }
}
