package DordeVik;

/**
 * How XmlParamBuilder writes a value: TEXT as a JSON string, NUMERIC as a number or boolean,
 * PLAIN as the JSON text it is (a string when it is not JSON), ELEMENT as an empty object.
 */
public class ValueKind {
  public static final int TEXT = 0;
  public static final int NUMERIC = 1;
  public static final int PLAIN = 2;
  public static final int ELEMENT = 3;
}
