package DordeVik;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Connection settings kept in a profile outside the connection string. Subclasses read the
 * profile; this class lists and writes it back.
 */
public abstract class ProfileSettings {
  /**
   * The profile's settings, name to value.
   */
  public abstract Hashtable<String, String> getSettings() throws Exception;

  /**
   * The setting names, sorted.
   */
  public List<String> getNames() throws Exception {
    List<String> list = new ArrayList<String>();
    Enumeration<String> enumeration = getSettings().keys();
    while (enumeration.hasMoreElements())
      list.add(enumeration.nextElement()); 
    Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
    return list;
  }

  /**
   * The settings as a <code>Key=Value;...</code> string, sorted by name. With masking, the values
   * of password and secret properties are written as "*****".
   */
  public String toProfileString(boolean mask) throws Exception {
    Hashtable<String, String> settings = getSettings();
    ConnectionStringWriter writer = new ConnectionStringWriter();
    for (String name : getNames()) {
      boolean masked = mask && (BooleanUtils.indexOfName(JiraDriverConfig.getPasswordProperties(), name) > -1 || BooleanUtils.indexOfName(JiraDriverConfig.getSecretProperties(), name) > -1);
      writer.append(name, masked ? "*****" : settings.get(name));
    } 
    return writer.build();
  }

  /**
   * Releases what the profile holds; a later call reads it again.
   */
  public abstract void close() throws Exception;
}
