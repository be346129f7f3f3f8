package DordeVik;

/**
 * A change of a column of a cache table: the column as it should be, whether it is added or an
 * existing one altered, and what an alteration changes (TYPE, its data type).
 */
public class ColumnChange implements Cloneable {
  public static final int ALTER = 1;
  public static final int ADD = 2;
  public static final int TYPE = 32;

  public Expression column;
  public int action;
  public int flags;

  public ColumnChange(Expression column, int action, int flags) {
    this.column = column;
    this.action = action;
    this.flags = flags;
  }

  public boolean isSet(int action) {
    return (this.action & action) != 0;
  }

  public boolean hasFlag(int flag) {
    return (this.flags & flag) != 0;
  }

  @Override
  public ColumnChange clone() {
    try {
      return (ColumnChange)super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
