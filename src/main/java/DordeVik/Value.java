package DordeVik;

/**
 * A value of an evaluated expression; null stands for SQL NULL. Its type is the
 * <code>java.sql.Types</code> code of its Java value, and values order as the engine compares
 * them (TableOperation.compare).
 */
public class Value implements Comparable<Value> {
  protected Object value;

  public Value(Object value) {
    this.value = value;
  }

  public Object getObject() {
    return this.value;
  }

  public int getType() {
    return SqlTypes.typeOf(getObject());
  }

  public boolean isNull() {
    return getObject() == null;
  }

  public int compareTo(Value other) {
    return TableOperation.compare(getObject(), other.getObject());
  }
}
