package DordeVik;

/**
 * The native connection of a provider that has no connection of its own below the data access.
 */
public class DefaultNativeConnection implements NativeConnection {

  public DefaultNativeConnection() {
  }
}
