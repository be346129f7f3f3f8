package DordeVik;

/**
 * Rows a table reader reads: how many there are, and the value of a row for the table.
 */
public interface RowSource {
  int size();

  String getValue(TableInfo table, int row) throws Exception;
}
