package DordeVik;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Stack;

/**
 * The context a page of a script runs in: the items of the script by name and the current item,
 * the request, the response's attributes and output, the items of the repeats being run and the
 * information of the operations by name. Keywords report the line they run and their failures;
 * these are traced in the log.
 */
public class PageContext implements VariableStore {
  /** The level the keywords are traced at (java.util.logging's FINER). */
  private static final int TRACE = 400;

  public ClientRequest request = new ClientRequest();
  public Stack<ItemHolder> itemStack = new Stack<ItemHolder>();
  public Hashtable<String, ChannelItem> operations = new Hashtable<String, ChannelItem>();
  /** Where the response is written; nothing is written without one. */
  public OutputStream output;
  private final Hashtable<String, Row> items;
  private final Row current;
  private final DataRecord responseAttributes = new DataRecord();
  private int line;

  public PageContext(Hashtable<String, Row> items, Row current) {
    this.items = items;
    this.current = current;
  }

  public void setLine(int line) {
    this.line = line;
  }

  public void enterKeyword(Keyword keyword) {
    Log.write(TRACE, "Line " + this.line + ": " + keyword.getName(), "");
  }

  public void exitKeyword(Keyword keyword) {
    Log.write(TRACE, "Line " + this.line + ": end of " + keyword.getName(), "");
  }

  public void keywordFailed(Keyword keyword, EngineException e) {
    Log.write(TRACE, "Line " + this.line + ": " + keyword.getName() + " failed: " + e.getMessage(), "");
  }

  /** The item of the name, or null when the script has none. */
  public Record getItem(String name) {
    Row item = this.items.get(name);
    return item == null ? null : new Record(item);
  }

  public Record getCurrentItem() {
    return this.current == null ? null : new Record(this.current);
  }

  public DataRecord getResponseAttributes() {
    return this.responseAttributes;
  }

  public Object getVariable(String name) {
    int dot = name.indexOf('.');
    Row item = dot < 0 ? this.current : this.items.get(name.substring(0, dot));
    return item == null ? null : item.getObject(name.substring(dot + 1));
  }

  public boolean isTrue(Object name) {
    Object value = getVariable(String.valueOf(name));
    return value != null && BooleanUtils.toBoolean(value.toString(), false);
  }
}
