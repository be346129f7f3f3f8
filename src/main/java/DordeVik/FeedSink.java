package DordeVik;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The feed that a script or operation writes: the items written to it (each a copy of the record
 * given), the record of the feed's own values, the record an item is built in, its settings, the
 * page context and output of a response, and the scripts it reads. A feed of an operation's
 * settings also gives each item written as an output row of the operation.
 */
public class FeedSink {
  public PageContext context = new PageContext(new Hashtable<String, Row>(), null);
  /** Where a rendered response is written; nothing is written without one. */
  public OutputStream output;
  private final Settings settings;
  private final DataRecord itemRecord = new DataRecord();
  private final DataRecord feedRecord = new DataRecord();
  private DataRecord settingsRecord;
  private final Vector<DataRecord> items = new Vector<DataRecord>();
  private final ScriptCache scriptCache = new ScriptCache();

  public FeedSink() {
    this(null);
  }

  /** The feed of an operation's settings, which also holds their values. */
  public FeedSink(Settings settings) {
    this.settings = settings;
  }

  public DataRecord getItemRecord() {
    return this.itemRecord;
  }

  public DataRecord getFeedRecord() {
    return this.feedRecord;
  }

  /** The values of the settings, read when they are first asked for. */
  public DataRecord getSettings() {
    if (this.settingsRecord == null)
      this.settingsRecord = this.settings == null ? new DataRecord() : new Record(this.settings.copy());
    return this.settingsRecord;
  }

  /** Adds a copy of the item, with its namespaces, to the feed. */
  public void write(DataRecord record) throws CacheException {
    DataRecord item = new DataRecord();
    for (Object prefix : record.getContext().keySet())
      item.addNamespace((String)prefix, (String)record.getContext().get(prefix));
    for (Object name : record.getAttributeNames(null, false)) {
      item.setAttributeValues((String)name, record.getAttributeValues((String)name, false));
      if (this.settings != null)
        this.settings.setOutput((String)name, record.getValue((String)name));
    }
    this.items.add(item);
    if (this.settings != null)
      this.settings.complete();
  }

  /** The items written, in order. */
  public Vector<DataRecord> getItems() {
    return this.items;
  }

  public ScriptCache getScriptCache() {
    return this.scriptCache;
  }

  /** The parsed script of the name, or null. */
  public Script getScript(String name) throws CacheException {
    return this.scriptCache.lookup(name, Integer.MAX_VALUE);
  }
}
