package DordeVik;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON response into rows. The repeat element (the setting repeatelementxpath, such as
 * /json/issues) names the values that become rows: "/json" is the document, each further step a
 * member name, "*" every member, and an array on the way stands for each of its elements. The
 * values of a row are its members; with FLATTEN_OBJECTS, nested objects become columns named by
 * their path joined with the separator (fields_status_name).
 */
public class JsonResponseReader implements ResponseReader {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  public final ReaderOptions options = new ReaderOptions();
  private final Settings settings;
  private final boolean required;
  private String repeatElement;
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
  }

  public Row[] read(byte[] body) throws CacheException {
    if (this.repeatElement == null)
      initialize();
    try {
      this.document = body.length == 0 ? MAPPER.nullNode() : MAPPER.readTree(body);
    } catch (IOException e) {
      throw new CacheException("JsonException", "The response is not valid JSON: " + AsnException.messageOf(e), e);
    }
    List<JsonNode> nodes = select(this.repeatElement);
    if (nodes.isEmpty() && this.required)
      throw new CacheException("JsonException", "The response has no element [" + this.repeatElement + "].");
    List<Row> rows = new ArrayList<Row>();
    for (JsonNode node : nodes) {
      Row row = new Row();
      if (node.isObject()) {
        addValues(row, "", node);
      } else {
        row.set("value", text(node));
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
    List<JsonNode> nodes = select(path);
    return nodes.isEmpty() ? null : text(nodes.get(0));
  }

  private List<JsonNode> select(String path) {
    List<JsonNode> current = new ArrayList<JsonNode>();
    if (this.document == null || this.document.isNull())
      return current;
    current.add(this.document);
    String[] steps = BooleanUtils.splitList(path, true, "/", true);
    for (int i = 1; i < steps.length; i++) {
      List<JsonNode> next = new ArrayList<JsonNode>();
      for (JsonNode node : expand(current)) {
        if (steps[i].equals("*")) {
          for (Iterator<JsonNode> it = node.elements(); it.hasNext(); )
            next.add(it.next());
        } else if (node.has(steps[i]) && !node.get(steps[i]).isNull()) {
          next.add(node.get(steps[i]));
        }
      }
      current = next;
    }
    return expand(current);
  }

  private static List<JsonNode> expand(List<JsonNode> nodes) {
    List<JsonNode> result = new ArrayList<JsonNode>();
    for (JsonNode node : nodes) {
      if (node.isArray()) {
        for (JsonNode element : node)
          result.add(element);
      } else {
        result.add(node);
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
