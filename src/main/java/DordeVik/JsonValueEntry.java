package DordeVik;

/**
 * One child of the value a JsonEngine has selected: its member name (empty for an array
 * element) and its text.
 */
public class JsonValueEntry {
  private String name = "";
  private String value = "";

  public JsonValueEntry() {
  }

  public JsonValueEntry(String name, String value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return this.name;
  }

  public String getValue() {
    return this.value;
  }
}
