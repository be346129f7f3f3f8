package DordeVik;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A metadata result table of items of one kind: its columns, an item as a row of values
 * (toRow) and the current row of an operation as an item (fromRow). A row's extra info is XML:
 * <code>&lt;ExtraInfo&gt;&lt;AdvancedInfo name="..."&gt;value&lt;/AdvancedInfo&gt;...&lt;/ExtraInfo&gt;</code>,
 * whose advanced info an item writes with appendXml.
 */
public abstract class AbstractResultTable<T> {
  private static final Pattern ADVANCED_INFO = Pattern.compile("<AdvancedInfo name=\"([^\"]*)\">([^<]*)</AdvancedInfo>");

  public abstract EnumValue[] getColumns();

  public abstract Vector toRow(Object item);

  public abstract T fromRow(Operation op) throws Exception;

  protected abstract void appendXml(T item, StringBuilder builder);

  /** The extra info of the item. */
  protected String toExtraInfo(T item) {
    StringBuilder builder = new StringBuilder("<ExtraInfo>");
    appendXml(item, builder);
    return builder.append("</ExtraInfo>").toString();
  }

  /** The advanced info of the extra info by name; empty for none. */
  protected Map<String, String> parseExtraInfo(String extraInfo) {
    Map<String, String> values = new HashMap<String, String>();
    for (String[] entry : advancedInfo(extraInfo))
      values.put(entry[0], entry[1]);
    return values;
  }

  /** The advanced info of the extra info as name and value pairs, in order. */
  protected List parseAdvancedInfo(String extraInfo) {
    return advancedInfo(extraInfo);
  }

  private static List<String[]> advancedInfo(String extraInfo) {
    List<String[]> entries = new ArrayList<String[]>();
    Matcher m = ADVANCED_INFO.matcher(BooleanUtils.nonNull(extraInfo));
    while (m.find())
      entries.add(new String[] { m.group(1), m.group(2) });
    return entries;
  }

  /** The value of the named column in the operation's current row; null when it has no such column. */
  protected static Object getValue(Operation op, String name) throws Exception {
    ResultColumn[] columns = op.getColumns();
    for (int i = 0; i < columns.length; i++) {
      if (columns[i].getColumnName().equalsIgnoreCase(name))
        return op.getValue(i);
    }
    return null;
  }

  protected static String getString(Operation op, String name, String defaultValue) throws Exception {
    Object value = getValue(op, name);
    return value == null ? defaultValue : SqlValueFactory.converter.asString(value);
  }

  protected static int getInt(Operation op, String name, int defaultValue) throws Exception {
    return BooleanUtils.toInt(getString(op, name, null), defaultValue);
  }

  protected static boolean getBoolean(Operation op, String name, boolean defaultValue) throws Exception {
    return BooleanUtils.toBoolean(getString(op, name, null), defaultValue);
  }
}
