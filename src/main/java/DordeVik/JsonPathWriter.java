package DordeVik;

/**
 * Another name for XmlParamBuilder, taking the value types of JsonValueType.
 */
public class JsonPathWriter extends XmlParamBuilder {

  public void put(String path, String value, JsonValueType type) {
    add(path, value, type == JsonValueType.STRING ? ValueKind.TEXT : type == JsonValueType.NUMBER ? ValueKind.NUMERIC : ValueKind.PLAIN);
  }
}
