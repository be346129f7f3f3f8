package DordeVik;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * An item as a JSON object: each attribute is a member, a string, or an array of strings when it
 * has several values.
 */
class JsonItemFormat extends ItemFormat {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  private DataRecord item = new DataRecord();

  @Override
  public void read(InputStreamReader reader) throws FunctionException {
    try {
      Iterator<Map.Entry<String, JsonNode>> members = MAPPER.readTree(readText(reader)).fields();
      while (members.hasNext()) {
        Map.Entry<String, JsonNode> member = members.next();
        for (JsonNode value : member.getValue().isArray() ? member.getValue() : MAPPER.createArrayNode().add(member.getValue()))
          this.item.addValue(member.getKey(), value.asText());
      }
    } catch (Exception e) {
      throw new FunctionException("rsb:format", "Unable to read the item from the file: " + e.getMessage(), e);
    }
    putItem(this.item);
  }

  @Override
  public void write(OutputStreamWriter writer) throws FunctionException {
    this.item = getItem();
    ObjectNode json = MAPPER.createObjectNode();
    for (Object name : this.item.getNames(null, false)) {
      Vector values = this.item.getValues((String)name, false);
      if (values.size() == 1) {
        json.put((String)name, (String)values.get(0));
      } else {
        ArrayNode array = json.putArray((String)name);
        for (Object value : values)
          array.add((String)value);
      }
    }
    writeText(writer, json.toString());
  }

  @Override
  public void reset() {
    this.item = new DataRecord();
  }
}
