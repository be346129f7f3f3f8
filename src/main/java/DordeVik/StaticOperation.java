package DordeVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Fixed rows of values, each a Vector in the order of the columns.
 */
public class StaticOperation extends TableOperation {

  public StaticOperation(ProviderConnection connection, Expression[] columns, Vector rows) {
    super(connection.getProvider(), null, toRows(columns, rows));
    Hashtable<String, Variable> metadata = new Hashtable<String, Variable>();
    metadata.put("", new Variable(columns));
    setMetadata(metadata);
  }

  private static List<Row> toRows(Expression[] columns, Vector rows) {
    List<Row> list = new ArrayList<Row>();
    for (Object values : rows) {
      Row row = new Row();
      for (int i = 0; i < columns.length; i++)
        row.set(columns[i].getColumnName(), ((Vector)values).get(i));
      list.add(row);
    }
    return list;
  }

  /** Goes back to before the first row. */
  public void rewind() throws Exception {
    seek(-1);
  }
}
