package DordeVik;

/**
 * A parameter of a request URL, with the comparison it came from.
 */
public class QueryParam {
  public String name;
  public String value;
  public String operator;

  public QueryParam(String name, String value) {
    this(name, value, "=");
  }

  public QueryParam(String name, String value, String operator) {
    this.name = name;
    this.value = value;
    this.operator = operator;
  }
}
