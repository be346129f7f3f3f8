package DordeVik;

/**
 * Another name for Parameters: the named values of an item of the script engine, such as the
 * settings of an OAuth grant or the token it gives.
 */
public class DataItem extends Parameters {

  public DataItem() {
  }

  /** A copy of the row's values. */
  public DataItem(Row row) {
    super(row);
  }

  public void setAttribute(String name, String value) {
    set(name, value);
  }

  /** As setAttribute: an item holds one value a name. */
  public void addAttribute(String name, String value) {
    set(name, value);
  }
}
