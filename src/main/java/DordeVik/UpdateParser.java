package DordeVik;

/**
 * The columns a write gives, read from its rows: their names without the table qualifier that
 * the statement may give them (catalog, schema, default schema or alias).
 */
public class UpdateParser {
  public final String[] columnNames;
  public final Expression[] columns;

  public UpdateParser(RowReader reader, String catalog, String schema, String defaultSchema, String alias) {
    this.columns = reader.getColumns();
    this.columnNames = new String[this.columns.length];
    for (int i = 0; i < this.columns.length; i++) {
      String name = this.columns[i].getName();
      this.columnNames[i] = name.substring(name.lastIndexOf('.') + 1);
    }
  }
}
