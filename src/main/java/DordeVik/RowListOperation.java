package DordeVik;

import java.util.Hashtable;
import java.util.List;

/**
 * The rows of a list as an operation with the given columns: a TableOperation without a
 * statement, which gives every column as it is.
 */
public class RowListOperation extends TableOperation {
  public RowListOperation(JoinContext context, List<Row> rows, ColumnMetadata[] columns) {
    super(null, context, rows);
    Hashtable<String, Variable> metadata = new Hashtable<String, Variable>();
    metadata.put("", new Variable(columns));
    setMetadata(metadata);
  }
}
