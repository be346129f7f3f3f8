package DordeVik;

/**
 * The columns of a table or a query, in order. A pseudo column is one whose
 * "IsPseudoColumn" attribute is true; these count as system columns for filter type 1002.
 */
public class Variable extends MetadataList<Expression> {

  public Variable() {
    super(new Expression[0]);
  }

  public Variable(Expression[] columns) {
    this();
    addAll(columns);
  }

  public Expression columnAt(int index) {
    return get(index);
  }

  public int getColumnCount() {
    return size();
  }

  public String getColumnName(int index) {
    return get(index).getColumnName();
  }

  public int getSqlType(int index) {
    return get(index).getDataType();
  }

  public boolean isKey(int index) {
    return get(index).isKey();
  }

  public Expression[] getColumns() {
    return toArray();
  }

  /** The columns, in order. */
  public Iterable<Expression> all() {
    return this.items;
  }

  /** The column of the name, ignoring case, in any table; null when there is none. */
  public Expression getColumn(String columnName) {
    return find(null, columnName);
  }

  public boolean contains(String tableName, String columnName) {
    return find(tableName, columnName) != null;
  }

  /**
   * The first column with this name whose table has the given name; an empty table name matches
   * any table. Names compare ignoring case. Null when there is none.
   */
  public Expression find(String tableName, String columnName) {
    for (int i = 0; i < size(); i++) {
      Expression column = get(i);
      if (sameName(columnName, column.getColumnName()) && (tableName == null || tableName.length() == 0 || sameName(tableName, column.getTableName())))
        return column; 
    } 
    return null;
  }

  /**
   * The columns without the pseudo columns of the table, except those that the PseudoColumns
   * setting names for it, or all of them when <code>keepAll</code> is set. The setting lists
   * "Table=Column" pairs separated by ',' or ';', where "*" stands for any table or column.
   */
  public Variable withPseudoColumns(String tableName, boolean keepAll, String pseudoColumns) {
    Variable variable = new Variable();
    for (int i = 0; i < size(); i++) {
      Expression column = get(i);
      if (keepAll || !isSystem(column) || isListed(pseudoColumns, tableName, column.getColumnName()))
        variable.add(column); 
    } 
    return variable;
  }

  private static boolean isListed(String pseudoColumns, String tableName, String columnName) {
    if (pseudoColumns == null)
      return false; 
    for (String pair : pseudoColumns.split("[,;]")) {
      int i = pair.indexOf('=');
      if (i < 0)
        continue; 
      String table = pair.substring(0, i).trim();
      String column = pair.substring(i + 1).trim();
      if ((table.equals("*") || sameName(table, tableName)) && (column.equals("*") || sameName(column, columnName)))
        return true; 
    } 
    return false;
  }

  /**
   * Orders by catalog, schema and table, then by ordinal.
   */
  @Override
  public int compare(Expression obj1, Expression obj2) {
    int comp = compareNames(obj1.getCatalogName(), obj2.getCatalogName());
    if (comp == 0)
      comp = compareNames(obj1.getSchemaName(), obj2.getSchemaName()); 
    if (comp == 0)
      comp = compareNames(obj1.getTableName(), obj2.getTableName()); 
    return (comp != 0) ? comp : Integer.compare(obj1.getOrdinal(), obj2.getOrdinal());
  }

  /**
   * "CatalogName", "SchemaName" and "ColumnName" give those values; any other field the table name.
   */
  @Override
  protected String getFieldValue(Expression o, String fieldName) {
    if ("CatalogName".equalsIgnoreCase(fieldName))
      return o.getCatalogName(); 
    if ("SchemaName".equalsIgnoreCase(fieldName))
      return o.getSchemaName(); 
    if ("ColumnName".equalsIgnoreCase(fieldName))
      return o.getColumnName(); 
    return o.getTableName();
  }

  @Override
  protected boolean isHidden(Expression o) {
    return o.isHidden();
  }

  @Override
  protected boolean isSystem(Expression o) {
    return "true".equalsIgnoreCase(o.getAttribute("IsPseudoColumn"));
  }
}
