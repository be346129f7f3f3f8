package DordeVik;

/**
 * A list of column metadata with lookups by index or by name.
 */
public class ColumnMetadataList extends MetadataList<ColumnInfo> {

  /**
   * The three constructors only differ in the initial items; the no-argument form starts with an
   * empty list.
   */
  public ColumnMetadataList(ColumnInfo[] column) {
    super(column);
  }

  public ColumnMetadataList(ColumnInfo column) {
    super(column);
  }

  public ColumnMetadataList() {
    super(new ColumnInfo[0]);
  }


  public ColumnInfo getColumn(int index) throws CacheException {
    return getAt(index);
  }

  public ColumnInfo getColumn(String name) throws CacheException {
    return getByName(name);
  }

  public String getCatalogName(int index) throws CacheException {
    return getAt(index).getCatalogName();
  }

  public String getCatalogName(String name) throws CacheException {
    return getByName(name).getCatalogName();
  }

  public String getSchemaName(int index) throws CacheException {
    return getAt(index).getSchemaName();
  }

  public String getSchemaName(String name) throws CacheException {
    return getByName(name).getSchemaName();
  }

  public String getTableName(int index) throws CacheException {
    return getAt(index).getTableName();
  }

  public String getTableName(String name) throws CacheException {
    return getByName(name).getTableName();
  }

  /**
   * The label getters return the column name; no separate label is read.
   */
  public String getColumnLabel(int index) throws CacheException {
    return getAt(index).getColumnName();
  }

  public String getColumnLabel(String name) throws CacheException {
    return getByName(name).getColumnName();
  }

  public String getDataType(int index) throws CacheException {
    return getAt(index).getDataType();
  }

  public String getDataType(String name) throws CacheException {
    return getByName(name).getDataType();
  }

  public int getType(int index) throws CacheException {
    return getAt(index).getType();
  }

  public int getType(String name) throws CacheException {
    return getByName(name).getType();
  }

  public String getTypeName(int index) throws CacheException {
    return getAt(index).getTypeName();
  }

  public String getTypeName(String name) throws CacheException {
    return getByName(name).getTypeName();
  }

  public boolean isNullable(int index) throws CacheException {
    return getAt(index).isNullable();
  }

  public boolean isNullable(String name) throws CacheException {
    return getByName(name).isNullable();
  }

  public boolean isKey(int index) throws CacheException {
    return getAt(index).isKey();
  }

  public boolean isKey(String name) throws CacheException {
    return getByName(name).isKey();
  }

  public int getScale(int index) throws CacheException {
    return getAt(index).getScale();
  }

  public int getScale(String name) throws CacheException {
    return getByName(name).getScale();
  }

  /**
   * Returns the columns as an array.
   *
   * @return the ColumnInfo objects held by this list.
   */
  public ColumnInfo[] getColumns() throws Exception {
    // put them in to an array
    return items.toArray(new ColumnInfo[items.size()]);
  }

  /**
   * Returns ordinal for the named column
   *
   * @param catalogName the catalog name
   * @param schemaName  the schema name
   * @param tableName   the table name
   * @param columnName  the column name
   * @return int the ordinal, or -1 if not found
   */
  public int indexOf(String catalogName, String schemaName, String tableName, String columnName) {

    // The probe column carries only the four name parts; compare ignores every other field.
    int count = getCount();
    ColumnInfo col = new ColumnInfo(catalogName, schemaName, tableName, null, columnName,
        false, false, -1, "A", -1, null);
    // The first match wins, so with duplicate name tuples the lowest index is returned.
    for (int i = 0; i < count; i++) {
      try {
        if (compare(col, getColumn(i)) == 0) {
          return i;
        }
      } catch (Exception e) {
      }
    }
    return -1;
  }

  /**
   * Compares two columns by catalog, schema, table and column name.
   * Returns 0 when either column is null.
   *
   * @param obj1 first column
   * @param obj2 second column
   * @return negative, zero or positive
   */
  @Override
  public int compare(ColumnInfo obj1, ColumnInfo obj2) {
    // A null on either side counts as equal, so compare is not a strict ordering when nulls are
    // present.
    if (obj1 == null || obj2 == null) {
      return 0;
    }

    // Order is catalog, then schema, then table, then column name; the first difference decides.
    int comp = compareNames(obj1.getCatalogName(), obj2.getCatalogName());
    if (comp != 0) {
      return comp;
    }

    comp = compareNames(obj1.getSchemaName(), obj2.getSchemaName());
    if (comp != 0) {
      return comp;
    }

    comp = compareNames(obj1.getTableName(), obj2.getTableName());
    if (comp != 0) {
      return comp;
    }

    return compareNames(obj1.getColumnName(), obj2.getColumnName());
  }

  /**
   * Unrecognised field names fall back to the table name instead of failing.
   */
  @Override
  protected String getFieldValue(ColumnInfo o, String fieldName) {
    if (BooleanUtils.equalsIgnoreCase("CatalogName", fieldName)) {
      return o.getCatalogName();
    } else if (BooleanUtils.equalsIgnoreCase("SchemaName", fieldName)) {
      return o.getSchemaName();
    } else if (BooleanUtils.equalsIgnoreCase("TableName", fieldName)) {
      return o.getTableName();
    } else if (BooleanUtils.equalsIgnoreCase("ColumnName", fieldName)) {
      return o.getColumnName();
    }
    return o.getTableName();
  }

  /**
   * No column has a default value here.
   */
  @Override
  protected String getDefaultValue(ColumnInfo o) {
    return null;
  }
}
