package DordeVik;

/**
 * The connection as the parent of what runs inside it (data accesses, function evaluation): the
 * provider settings they read.
 */
public interface Frame {
  boolean getBooleanValue(SettingKey key, boolean defaultValue);
}
