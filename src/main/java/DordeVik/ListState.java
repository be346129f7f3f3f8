package DordeVik;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of LIST: each value set is added to the list, and the value is the list joined with
 * commas, of the type the aggregate sets.
 */
public class ListState extends AggregateState {
  private final List<Object> values = new ArrayList<Object>();
  private int type = java.sql.Types.VARCHAR;

  public ListState() {
    super(null);
  }

  @Override
  public void setObject(Object value) {
    this.values.add(value instanceof Value ? ((Value)value).getObject() : value);
  }

  @Override
  public Object getObject() {
    if (this.values.isEmpty())
      return null;
    StringBuilder text = new StringBuilder();
    for (Object value : this.values)
      text.append(text.length() == 0 ? "" : ",").append(SqlValueFactory.converter.asString(value));
    return text.toString();
  }

  public void setType(int type) {
    this.type = type;
  }

  @Override
  public int getType() {
    return this.type;
  }
}
