package DordeVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The tables LOAD MEMORY loads: a data access layered on the connection's own, which keeps the
 * rows a bulk transfer hands it, by table name, in place of those it held of the table before,
 * and gives them to the connection's later queries of the table.
 */
public class MemoryDataContext extends DelegatingDataAccess implements FunctionHandler, SchemaSource {
  private final Hashtable<String, List<Row>> tables = new Hashtable<String, List<Row>>();

  public MemoryDataContext(CoreJiraConnection connection) {
    super(connection, connection.getPrimaryDataAccess());
  }

  public CacheResult execute(Operation operation, ProviderInfo activeProvider, AppSettings appSettings) throws Exception {
    List<Row> rows = ResultSetReader.readRows(operation);
    this.tables.put(activeProvider.getName().toLowerCase(), rows);
    CacheResult result = new CacheResult();
    result.affectedRows = rows.size();
    return result;
  }

  /** The rows kept of the table; null when it is not loaded. */
  public List<Row> getRows(String tableName) {
    return this.tables.get(tableName.toLowerCase());
  }

  public List<Row> getAllRows() {
    List<Row> rows = new ArrayList<Row>();
    for (List<Row> table : this.tables.values())
      rows.addAll(table);
    return rows;
  }
}
