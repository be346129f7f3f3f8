package DordeVik;

import java.util.HashMap;

/**
 * The token store context built from the connection's own properties: store name ("credentials",
 * "oauth", or a provider store name) to the location configured for it.
 */
public class MapTokenStoreContext implements TokenStoreContext {
  public final CoreJiraConnection connection;

  public final HashMap<String, String> locations;

  public MapTokenStoreContext(CoreJiraConnection connection, HashMap<String, String> locations) {
    this.connection = connection;
    this.locations = locations;
  }
}
