package DordeVik;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A JSON aggregate: it works over the values of one JSON text, at a path such as
 * <code>$.items[0].price</code> (the whole text without one). JSON_EXTRACT gives the value at the
 * path, as text; JSON_COUNT the number of values there (the items of an array, else one, or none);
 * JSON_SUM, JSON_MIN and JSON_MAX the sum, least and greatest of those values as numbers.
 */
class JsonAggregateEvaluator extends AggregateEvaluator {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  JsonAggregateEvaluator(FunctionDefinition definition, String name, List arguments) {
    super(definition, name, arguments);
  }

  /** The result for the JSON text and path given; NULL for a NULL text. */
  Object evaluate(Object[] values) throws Exception {
    if (values.length == 0 || values[0] == null)
      return null;
    JsonNode node;
    try {
      node = MAPPER.readTree(SqlValueFactory.converter.asString(values[0]));
    } catch (java.io.IOException e) {
      throw new EngineException("ExecuteException", ErrorFactory.format("The value [{0}] is not JSON.", values[0]));
    }
    if (values.length > 1 && values[1] != null)
      node = node.at(SqlValueFactory.converter.asString(values[1]).replaceFirst("^\\$", "").replaceAll("\\[(\\d+)\\]", ".$1").replace('.', '/'));
    List<JsonNode> items = new ArrayList<JsonNode>();
    if (node.isArray())
      node.forEach(items::add);
    else if (!node.isMissingNode())
      items.add(node);
    String function = this.name.toUpperCase();
    switch (function) {
      case "JSON_EXTRACT":
        return node.isMissingNode() || node.isNull() ? null : node.isValueNode() ? node.asText() : node.toString();
      case "JSON_COUNT":
        return items.size();
      default:
        BigDecimal result = null;
        for (JsonNode item : items) {
          BigDecimal value = new BigDecimal(item.asText().trim());
          if (result == null)
            result = value;
          else if (function.equals("JSON_SUM"))
            result = result.add(value);
          else if (function.equals("JSON_MIN") ? value.compareTo(result) < 0 : value.compareTo(result) > 0)
            result = value;
        }
        return result;
    }
  }
}
