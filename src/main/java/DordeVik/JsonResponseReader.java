package DordeVik;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON response into rows. The repeat element (the setting repeatelementxpath, such as
 * /json/issues) names the values that become rows: "/json" is the document, each further step a
 * member name, "*" every member, and an array on the way stands for each of its elements. Where
 * the sub-repeat element (SubRepeatElement, the sub-list inside each record such as the comments
 * of an issue) lies below the repeat element, its elements are the rows; and where an array path
 * of the request (RequestConfig under "OpSettings") names an array member of a row, each element
 * of that array is a row of its own. The values of a row are its members; with FLATTEN_OBJECTS,
 * nested objects become columns named by their path joined with the separator
 * (fields_status_name). A row reached through "*" that is no object holds the member's name as
 * "name" and its text as "value". The column mappings (name to path, under "ColumnMappings") add
 * a column for each path: a path that runs along the row's own way is read from the deepest
 * value it shares with it (/json/issues/id for the issue a comment belongs to), any other from
 * the document. A column of the table (under "columns") with an aggregate path
 * (other:aggregate, such as /fields/labels) holds the JSON text of the value there in the row.
 */
public class JsonResponseReader implements ResponseReader {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  public final ReaderOptions options = new ReaderOptions();
  private final Settings settings;
  private final boolean required;
  private String repeatElement;
  private final List<String> arrayMembers = new ArrayList<String>();
  private JsonNode document;

  /**
   * @param required whether a response without the repeat element is an error rather than no rows
   */
  public JsonResponseReader(Settings settings, boolean required) {
    this.settings = settings;
    this.required = required;
  }

  public void initialize() {
    this.repeatElement = BooleanUtils.valueOrDefault(this.settings.get("repeatelementxpath"), "/json");
    String sub = BooleanUtils.nonNull(this.settings.get("SubRepeatElement"));
    if (sub.startsWith(this.repeatElement + "/"))
      this.repeatElement = sub;
    RequestConfig request = (RequestConfig)this.settings.getObject("OpSettings");
    for (String path : request == null ? new ArrayList<String>() : request.getArrayPaths()) {
      if (path.startsWith(this.repeatElement + "/") && path.indexOf('/', this.repeatElement.length() + 1) < 0)
        this.arrayMembers.add(path.substring(this.repeatElement.length() + 1));
    }
  }

  @SuppressWarnings("unchecked")
  public Row[] read(byte[] body) throws CacheException {
    if (this.repeatElement == null)
      initialize();
    try {
      this.document = body.length == 0 ? MAPPER.nullNode() : MAPPER.readTree(body);
    } catch (IOException e) {
      throw new CacheException("JsonException", "The response is not valid JSON: " + AsnException.messageOf(e), e);
    }
    List<Step[]> records = new ArrayList<Step[]>();
    for (Step[] record : select(this.repeatElement)) {
      String member = null;
      for (String name : this.arrayMembers)
        member = record[record.length - 1].node.path(name).isArray() ? name : member;
      if (member == null)
        records.add(record);
      for (JsonNode item : member == null ? MAPPER.createArrayNode() : record[record.length - 1].node.get(member))
        records.add(append(record, new Step(member, item, null)));
    }
    if (records.isEmpty() && this.required)
      throw new CacheException("JsonException", "The response has no element [" + this.repeatElement + "].");
    Map<String, String> mappings = (Map<String, String>)this.settings.getObject("ColumnMappings");
    Variable columns = (Variable)this.settings.getObject("columns");
    List<Row> rows = new ArrayList<Row>();
    for (Step[] record : records) {
      Parameters row = new Parameters();
      Step last = record[record.length - 1];
      if (last.node.isObject()) {
        addValues(row, "", last.node);
      } else {
        if (last.name != null)
          row.set("name", last.name);
        row.set("value", text(last.node));
      }
      for (Map.Entry<String, String> mapping : mappings == null ? new ArrayList<Map.Entry<String, String>>() : mappings.entrySet())
        row.set(mapping.getKey(), text(find(record, mapping.getValue())));
      for (Expression column : columns == null ? new ArrayList<Expression>() : columns.all()) {
        String aggregate = column.getAttribute("other:aggregate");
        if (!BooleanUtils.isBlank(aggregate))
          row.set(column.getColumnName(), text(find(record, this.repeatElement + "/" + aggregate)));
      }
      rows.add(row);
    }
    return rows.toArray(new Row[0]);
  }

  /**
   * The text of the first value at the path in the last response read, such as /json/total, or
   * null when there is none.
   */
  public String getValue(String path) {
    List<Step[]> nodes = select(path);
    return nodes.isEmpty() ? null : text(nodes.get(0)[nodes.get(0).length - 1].node);
  }

  /** A value on the way to a row: the path step taken, its node, and the member name a "*" step took. */
  private static final class Step {
    final String step;
    final JsonNode node;
    final String name;

    Step(String step, JsonNode node, String name) {
      this.step = step;
      this.node = node;
      this.name = name;
    }
  }

  /** The rows of the path, each with the steps of its way (the document first). */
  private List<Step[]> select(String path) {
    List<Step[]> current = new ArrayList<Step[]>();
    if (this.document == null || this.document.isNull())
      return current;
    String[] steps = BooleanUtils.splitList(path, true, "/", true);
    current.add(new Step[] { new Step(steps.length > 0 ? steps[0] : "json", this.document, null) });
    for (int i = 1; i < steps.length; i++) {
      List<Step[]> next = new ArrayList<Step[]>();
      for (Step[] chain : expand(current)) {
        JsonNode node = chain[chain.length - 1].node;
        if (steps[i].equals("*")) {
          for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> member = it.next();
            next.add(append(chain, new Step("*", member.getValue(), member.getKey())));
          }
        } else if (node.has(steps[i]) && !node.get(steps[i]).isNull()) {
          next.add(append(chain, new Step(steps[i], node.get(steps[i]), null)));
        }
      }
      current = next;
    }
    return expand(current);
  }

  /** The value at the path for the row: from the deepest node of the row's way that the path shares. */
  private static JsonNode find(Step[] record, String path) {
    String[] steps = BooleanUtils.splitList(path, true, "/", true);
    int depth = 0;
    while (depth + 1 < steps.length && depth + 1 < record.length && steps[depth + 1].equals(record[depth + 1].step))
      depth++;
    JsonNode node = record[depth].node;
    for (int i = depth + 1; node != null && i < steps.length; i++) {
      if (node.isArray())
        node = node.size() == 0 ? null : node.get(0);
      node = node == null ? null : node.get(steps[i]);
    }
    return node;
  }

  private static Step[] append(Step[] chain, Step step) {
    Step[] longer = Arrays.copyOf(chain, chain.length + 1);
    longer[chain.length] = step;
    return longer;
  }

  private static List<Step[]> expand(List<Step[]> chains) {
    List<Step[]> result = new ArrayList<Step[]>();
    for (Step[] chain : chains) {
      Step last = chain[chain.length - 1];
      if (last.node.isArray()) {
        for (JsonNode element : last.node) {
          Step[] copy = chain.clone();
          copy[chain.length - 1] = new Step(last.step, element, last.name);
          result.add(copy);
        }
      } else {
        result.add(chain);
      }
    }
    return result;
  }

  private void addValues(Row row, String prefix, JsonNode node) {
    for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
      Map.Entry<String, JsonNode> field = it.next();
      String name = prefix + field.getKey();
      JsonNode value = field.getValue();
      if (value.isObject() && (this.options.flags & ReaderFlags.FLATTEN_OBJECTS) != 0) {
        addValues(row, name + this.options.separator, value);
      } else if (value.isArray() && (this.options.flags & ReaderFlags.ARRAYS_AS_TEXT) == 0) {
        for (int i = 0; i < value.size(); i++)
          row.set(name + this.options.separator + i, text(value.get(i)));
      } else {
        row.set(name, text(value));
      }
    }
  }

  private static String text(JsonNode node) {
    if (node == null || node.isNull())
      return null;
    return node.isValueNode() ? node.asText() : node.toString();
  }
}
