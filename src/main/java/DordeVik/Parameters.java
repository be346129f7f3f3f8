package DordeVik;

/**
 * The named values an operation runs with, such as its inputs, properties and connection
 * settings, and the values of one record it reads. Names compare ignoring case.
 */
public class Parameters extends Row {

  public Parameters() {
  }

  /** A copy of the row's values. */
  public Parameters(Row row) {
    BooleanUtils.merge(row, this, true);
  }

  /** 1 when the name holds a value, else 0. */
  public int getCount(String name) {
    return getObject(name) == null ? 0 : 1;
  }

  public String getProperty(String name) {
    return getAttribute(name);
  }

  public void setProperty(String name, String value) {
    set(name, value);
  }
}
