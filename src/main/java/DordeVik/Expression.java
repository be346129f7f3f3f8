package DordeVik;

import java.util.Hashtable;
import java.util.Map;

/**
 * The metadata of one column: where it comes from, its SQL type (a <code>java.sql.Types</code>
 * code) and its flags. The attributes are the settings of the column in its table script, such
 * as "other:urlname" or "IsPseudoColumn"; their names compare ignoring case.
 */
public class Expression implements ResultColumn {
  private int ordinal;

  private String catalogName;

  private String schemaName;

  private String tableName;

  private String baseTableName;

  private String columnName;

  private String baseColumnName;

  private int dataType;

  private int columnSize;

  private int precision;

  private int scale;

  private boolean nullable;

  private boolean autoIncrement;

  private boolean caseSensitive;

  private boolean searchable;

  private boolean readOnly;

  private boolean hidden;

  private boolean key;

  private boolean unique;

  private String description;

  private String reference;

  private Hashtable<String, String> attributes;

  /**
   * The base table and column names are the table and column names, and the column is not case
   * sensitive. <code>reserved</code> is not kept; the callers pass 0.
   */
  public Expression(int ordinal, String catalogName, String schemaName, String tableName, String columnName, int dataType, int reserved, int columnSize, int precision, int scale, boolean key, boolean unique, boolean autoIncrement, boolean searchable, boolean readOnly, boolean nullable, boolean hidden, String description, String reference, Hashtable<String, String> attributes) {
    this(ordinal, catalogName, schemaName, tableName, tableName, columnName, columnName, dataType, columnSize, precision, scale, nullable, autoIncrement, false, searchable, readOnly, hidden, key, unique, description, reference, attributes);
  }

  private Expression(int ordinal, String catalogName, String schemaName, String tableName, String baseTableName, String columnName, String baseColumnName, int dataType, int columnSize, int precision, int scale, boolean nullable, boolean autoIncrement, boolean caseSensitive, boolean searchable, boolean readOnly, boolean hidden, boolean key, boolean unique, String description, String reference, Hashtable<String, String> attributes) {
    this.ordinal = ordinal;
    this.catalogName = catalogName;
    this.schemaName = schemaName;
    this.tableName = tableName;
    this.baseTableName = baseTableName;
    this.columnName = columnName;
    this.baseColumnName = baseColumnName;
    this.dataType = dataType;
    this.columnSize = columnSize;
    this.precision = precision;
    this.scale = scale;
    this.nullable = nullable;
    this.autoIncrement = autoIncrement;
    this.caseSensitive = caseSensitive;
    this.searchable = searchable;
    this.readOnly = readOnly;
    this.hidden = hidden;
    this.key = key;
    this.unique = unique;
    this.description = description;
    this.reference = reference;
    this.attributes = attributes;
  }

  /** For subclasses that present a column under another type name. */
  protected Expression(Expression column) {
    this(column.ordinal, column.catalogName, column.schemaName, column.tableName, column.baseTableName, column.columnName, column.baseColumnName, column.dataType, column.columnSize, column.precision, column.scale, column.nullable, column.autoIncrement, column.caseSensitive, column.searchable, column.readOnly, column.hidden, column.key, column.unique, column.description, column.reference, column.attributes);
  }

  /**
   * A copy with the given values; the attributes are shared with the source.
   */
  public static Expression copyWith(Expression source, int ordinal, String catalogName, String schemaName, String tableName, String baseTableName, String columnName, String baseColumnName, int dataType, int columnSize, int precision, int scale, boolean nullable, boolean autoIncrement, boolean caseSensitive, boolean searchable, boolean readOnly, boolean hidden, boolean key, boolean unique, String description, String reference) {
    return new Expression(ordinal, catalogName, schemaName, tableName, baseTableName, columnName, baseColumnName, dataType, columnSize, precision, scale, nullable, autoIncrement, caseSensitive, searchable, readOnly, hidden, key, unique, description, reference, source.attributes);
  }

  public int getOrdinal() {
    return ordinal;
  }

  public String getCatalogName() {
    return catalogName;
  }

  public String getSchemaName() {
    return schemaName;
  }

  public String getTableName() {
    return tableName;
  }

  public String getBaseTableName() {
    return baseTableName;
  }

  public String getColumnName() {
    return columnName;
  }

  /** The column name. */
  public String getName() {
    return columnName;
  }

  public String getBaseColumnName() {
    return baseColumnName;
  }

  public int getDataType() {
    return dataType;
  }

  /** The data type. */
  public int getType() {
    return dataType;
  }

  public int getColumnSize() {
    return columnSize;
  }

  public int getPrecision() {
    return precision;
  }

  public int getScale() {
    return scale;
  }

  public boolean isNullable() {
    return nullable;
  }

  /** Whether a value may be left out: the column is nullable. */
  public boolean isOptional() {
    return nullable;
  }

  public boolean isAutoIncrement() {
    return autoIncrement;
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public boolean isSearchable() {
    return searchable;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean isKey() {
    return key;
  }

  public boolean isUnique() {
    return unique;
  }

  public String getDescription() {
    return description;
  }

  /** The referenced column as "Table.Column", or null. */
  public String getReference() {
    return reference;
  }

  /** The script attributes of the column; empty when it has none. */
  public Map<String, String> getAttributes() {
    return attributes == null ? new Hashtable<String, String>() : attributes;
  }

  /**
   * The value of a script attribute, or null when the column has none by that name.
   */
  public String getAttribute(String name) {
    if (attributes == null || name == null)
      return null; 
    String value = attributes.get(name);
    if (value != null)
      return value; 
    for (Map.Entry<String, String> entry : attributes.entrySet()) {
      if (entry.getKey().equalsIgnoreCase(name))
        return entry.getValue(); 
    } 
    return null;
  }
}
