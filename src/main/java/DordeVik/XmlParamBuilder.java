package DordeVik;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Builds a JSON request body from values given at paths such as
 * <code>/JSON/fields/labels[1]</code>: each step under <code>/JSON</code> is a member, and a step
 * with <code>[i]</code> an element of an array. toString gives the body. How a value is written
 * is one of the ValueKind codes; a null value is written as JSON null.
 */
public class XmlParamBuilder {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private final ObjectNode root = MAPPER.createObjectNode();

  public void add(String path, String value, int kind) {
    String[] steps = BooleanUtils.splitList(path, false, "/", true);
    JsonNode node = this.root;
    for (int i = 1; i < steps.length; i++) {
      String name = steps[i];
      int index = -1;
      int bracket = name.indexOf('[');
      if (bracket >= 0) {
        index = Integer.parseInt(name.substring(bracket + 1, name.indexOf(']', bracket)));
        name = name.substring(0, bracket);
      }
      boolean last = i == steps.length - 1;
      ObjectNode parent = (ObjectNode)node;
      if (index < 0) {
        if (last)
          parent.set(name, toNode(value, kind));
        else
          node = parent.has(name) ? parent.get(name) : parent.putObject(name);
        continue;
      }
      ArrayNode array = parent.has(name) && parent.get(name).isArray() ? (ArrayNode)parent.get(name) : parent.putArray(name);
      while (array.size() <= index)
        array.add(last ? null : MAPPER.createObjectNode());
      if (last)
        array.set(index, toNode(value, kind));
      else
        node = array.get(index);
    }
  }

  private static JsonNode toNode(String value, int kind) {
    if (kind == ValueKind.ELEMENT)
      return MAPPER.createObjectNode();
    if (value == null)
      return MAPPER.nullNode();
    if (kind == ValueKind.NUMERIC || kind == ValueKind.PLAIN) {
      try {
        JsonNode node = MAPPER.readTree(value);
        if (node != null && (kind == ValueKind.PLAIN || node.isNumber() || node.isBoolean()))
          return node;
      } catch (java.io.IOException e) {
        // not JSON: written as a string
      }
    }
    return MAPPER.getNodeFactory().textNode(value);
  }

  @Override
  public String toString() {
    return this.root.toString();
  }
}
