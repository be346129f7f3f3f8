package DordeVik;

import java.util.ArrayList;
import java.util.List;

/**
 * The executor for the statements the provider runs as a bulk operation (BULK_INSERT, BULK_UPDATE,
 * BULK_DELETE, BULK_UPSERT).
 */
public class BulkExecutor extends RowExecutor {

  public BulkExecutor(CoreJiraConnection connection) {
    super(connection);
  }

  /** An INSERT writes all its rows in one call of the operation; any other statement runs row by row. */
  @Override
  public Operation execute(SourceNode statement, ExecutionOptions options) throws Exception {
    if (!(statement instanceof InsertStatement))
      return super.execute(statement, options);
    Variable columns = columnsOf(statement);
    List<ParameterList<LiteralNode>> rows = valueRows((DataStatement)statement, columns);
    List<Row> written = new ArrayList<Row>();
    int affected = rows.isEmpty() ? 0 : write(statement, rows.get(0), new RowListReader(rows, columns), written);
    return result(affected, written, columns);
  }
}
