package DordeVik;

import java.util.Hashtable;

/**
 * Hashtable helpers keyed by text.
 */
class Hashtables
{
  public static void put(Hashtable table, String key, String value)
  {
    table.put(key, value);
  }

  /**
   * The value for key, or null.
   */
  public static Object get(Hashtable table, String key)
  {
    return table.get(key);
  }
}
