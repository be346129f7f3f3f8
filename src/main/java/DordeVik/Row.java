package DordeVik;

import java.util.Vector;

/**
 * A record of named values, kept in the order they were first set. Names are matched ignoring
 * case, and setting a name again replaces its value.
 */
public class Row {
  private Vector<String> names = new Vector<String>();

  private Vector<Object> values = new Vector<Object>();

  public Row() {
  }

  public void set(String name, Object value) {
    int i = indexOf(name);
    if (i < 0) {
      this.names.add(name);
      this.values.add(value);
    } else {
      this.values.set(i, value);
    } 
  }

  /** The value of the name as text, or null when the name is not set. */
  public String getAttribute(String name) {
    int i = indexOf(name);
    Object value = (i < 0) ? null : this.values.get(i);
    return (value == null) ? null : value.toString();
  }

  /** Another name for getAttribute. */
  public String get(String name) {
    return getAttribute(name);
  }

  /** The value of the name as it was set, or null. */
  public Object getObject(String name) {
    int i = indexOf(name);
    return (i < 0) ? null : this.values.get(i);
  }

  /** The names in the order they were first set. */
  public String[] getNames() {
    return this.names.toArray(new String[0]);
  }

  public String getValue(String name) {
    return getAttribute(name);
  }

  /** The value at the index of the name's values; a name holds one value, at index 0. */
  public String getValueAt(String name, int index) {
    return index == 0 ? getAttribute(name) : null;
  }

  public void setValue(String name, String value) {
    set(name, value);
  }

  /** The names, as the columns of the record. */
  public String[] getColumns() {
    return getNames();
  }

  /** The values, in the order of the names. */
  public Object[] getData() {
    return this.values.toArray();
  }

  /** The number of names set. */
  public int size() {
    return this.names.size();
  }

  /** The value at the position, in the order the names were first set; null past the last. */
  public Object get(int index) {
    return index < this.values.size() ? this.values.get(index) : null;
  }

  private int indexOf(String name) {
    for (int i = 0; i < this.names.size(); i++) {
      if (this.names.get(i).equalsIgnoreCase(name))
        return i; 
    } 
    return -1;
  }
}
