package DordeVik;

/**
 * How a value is written into a JSON body: as a string, as a number, or as the JSON array text it is.
 */
public enum JsonValueType {
  STRING, NUMBER, ARRAY
}
