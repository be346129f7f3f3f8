package DordeVik;

import java.util.Hashtable;

/**
 * The parsed scripts of a catalog by name: the Jira catalog, which holds the scripts of the tables
 * and procedures.
 */
public class ScriptCache {
  private ResourceCatalog catalog;
  private final Hashtable<String, ItemHolder> scripts = new Hashtable<String, ItemHolder>();
  private final Hashtable<String, Long> parsedAt = new Hashtable<String, Long>();

  /** The text of the catalog's script of the name, or null. */
  public String getText(String name) throws CacheException {
    if (this.catalog == null)
      this.catalog = ResourceCatalog.forJira();
    return this.catalog.getSchema(name);
  }

  /**
   * The parsed script of the name, parsed again from the catalog when it is not cached or was
   * parsed more than the given minutes ago; null when the catalog has no script of the name.
   */
  public ItemHolder lookup(String name, int minutes) throws CacheException {
    String key = name.toUpperCase();
    Long time = this.parsedAt.get(key);
    if (time == null || System.currentTimeMillis() - time > minutes * 60000L) {
      String text = getText(name);
      if (text == null)
        return null;
      ScriptParser parser = new ScriptParser(null);
      parser.parse(null, name, text, null, null);
      this.scripts.put(key, parser.holder);
      this.parsedAt.put(key, System.currentTimeMillis());
    }
    return this.scripts.get(key);
  }
}
