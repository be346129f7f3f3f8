package DordeVik;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of a comparison as a query builder reads it: the column it names and its text, or
 * the value it gives; a list for IN.
 */
public class Operand {
  public Expression column;
  public String value;
  private final List<Object> values = new ArrayList<Object>();

  public Expression getColumn() {
    return this.column;
  }

  /** The column name, or the value. */
  public String getText() {
    return this.column != null ? this.column.getName() : this.value;
  }

  /** The values of a list. */
  public List<Object> getValues() {
    return this.values;
  }
}
