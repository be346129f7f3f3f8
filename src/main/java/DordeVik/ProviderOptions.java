package DordeVik;

/**
 * A provider extension, named by the ProviderOptionsExtensionClass setting, that supplies the
 * provider setting values in place of <code>ProviderDefaults</code>.
 */
public interface ProviderOptions {
  /**
   * Called once after the extension is created, before any value is read.
   */
  void init() throws Exception;

  /**
   * The value of a setting, or null when the provider does not set it.
   */
  Object getOption(SettingKey key);
}
