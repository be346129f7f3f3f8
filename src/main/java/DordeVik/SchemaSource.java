package DordeVik;

import java.util.List;

/**
 * The rows a connection keeps of its tables, by table name.
 */
public interface SchemaSource {
  /** The rows kept of the table. */
  List<Row> getRows(String tableName);

  /** Every row kept. */
  List<Row> getAllRows();
}
