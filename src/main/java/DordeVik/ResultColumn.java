package DordeVik;

/**
 * A column of an operation's result, as a result set describes it.
 */
public interface ResultColumn {
  String getColumnName();

  String getTableName();

  String getCatalogName();

  String getSchemaName();

  /** The <code>java.sql.Types</code> code. */
  int getDataType();

  int getColumnSize();

  int getPrecision();

  int getScale();

  boolean isNullable();

  boolean isAutoIncrement();

  boolean isCaseSensitive();

  boolean isSearchable();

  boolean isReadOnly();
}
