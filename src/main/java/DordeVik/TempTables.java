package DordeVik;

/**
 * The tables a bulk transfer into a JDBC cache database makes and merges: a table created with
 * given columns and the primary key of its key columns, and the merge of one table's rows into
 * another with the same columns, by those key columns.
 */
public class TempTables {

  /**
   * Creates the table. The key columns are those named, or, when none are named, the key columns
   * among the columns; the types are the SQL types given, or, when none are given, those of the
   * columns.
   */
  public static void create(JdbcProvider provider, ProviderInfo table, Expression[] columns, String[] keys, String[] types) throws Exception {
    StringBuilder sql = new StringBuilder("CREATE TABLE ").append(provider.quoteTableName(table)).append(" (");
    StringBuilder key = new StringBuilder();
    for (int i = 0; i < columns.length; i++) {
      boolean isKey = keys == null ? columns[i].isKey() : CoreUtils.indexOf(keys, columns[i].getColumnName()) >= 0;
      String name = provider.quoteIdentifier(columns[i].getColumnName());
      sql.append(i > 0 ? ", " : "").append(name).append(' ').append(types == null ? provider.typeName(columns[i]) : types[i]).append(isKey ? " NOT NULL" : "");
      if (isKey)
        key.append(key.length() > 0 ? ", " : "").append(name);
    }
    if (key.length() > 0)
      sql.append(", PRIMARY KEY (").append(key).append(')');
    provider.executeSql(sql.append(')').toString());
  }

  /**
   * Merges the rows of the source into the target: a target row whose key columns match a source
   * row takes its values, and each other source row is inserted. Without key columns every source
   * row is inserted.
   */
  public static void merge(JdbcProvider provider, ProviderInfo source, Expression[] columns, ProviderInfo target) throws Exception {
    String s = provider.quoteTableName(source);
    String t = provider.quoteTableName(target);
    StringBuilder match = new StringBuilder();
    StringBuilder names = new StringBuilder();
    StringBuilder set = new StringBuilder();
    for (Expression column : columns) {
      String name = provider.quoteIdentifier(column.getColumnName());
      names.append(names.length() > 0 ? ", " : "").append(name);
      if (column.isKey())
        match.append(match.length() > 0 ? " AND " : "").append(s).append('.').append(name).append(" = ").append(t).append('.').append(name);
      else
        set.append(set.length() > 0 ? ", " : "").append(name).append(" = (SELECT ").append(s).append('.').append(name).append(" FROM ").append(s).append(" WHERE {0})");
    }
    if (match.length() == 0) {
      provider.executeSql("INSERT INTO " + t + " (" + names + ") SELECT " + names + " FROM " + s);
      return;
    }
    if (set.length() > 0)
      provider.executeSql("UPDATE " + t + " SET " + set.toString().replace("{0}", match) + " WHERE EXISTS (SELECT 1 FROM " + s + " WHERE " + match + ")");
    provider.executeSql("INSERT INTO " + t + " (" + names + ") SELECT " + names + " FROM " + s + " WHERE NOT EXISTS (SELECT 1 FROM " + t + " WHERE " + match + ")");
  }
}
