package DordeVik;

/**
 * The provider settings in force (another name for ProviderDefaults).
 */
public class Configuration {
  public static final ProviderDefaults current = ProviderDefaults.INSTANCE;
}
