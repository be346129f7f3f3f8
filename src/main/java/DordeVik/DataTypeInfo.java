package DordeVik;

/**
 * One row of the type information of a setting table (see
 * <code>CoreJiraConnection.getDataTypeInfo</code>). Rows sort by SQL type code, then by type name.
 */
public class DataTypeInfo implements Comparable<DataTypeInfo> {
  final String typeName;

  final String sqlType;

  final String literalPrefix;

  final String literalSuffix;

  final String createParams;

  final String searchable;

  final String localTypeName;

  final boolean caseSensitive;

  final Integer defaultSize;

  final Integer maxSize;

  public DataTypeInfo(String typeName, String sqlType, String literalPrefix, String literalSuffix, String createParams, String searchable, String localTypeName, boolean caseSensitive, Integer defaultSize, Integer maxSize) {
    this.typeName = typeName;
    this.sqlType = sqlType;
    this.literalPrefix = literalPrefix;
    this.literalSuffix = literalSuffix;
    this.createParams = createParams;
    this.searchable = searchable;
    this.localTypeName = localTypeName;
    this.caseSensitive = caseSensitive;
    this.defaultSize = defaultSize;
    this.maxSize = maxSize;
  }

  /**
   * A type code that is not a number sorts after every numbered one.
   */
  public int compareTo(DataTypeInfo other) {
    int result = Long.compare(code(sqlType), code(other.sqlType));
    if (result != 0)
      return result; 
    return MetadataList.compareNames(typeName, other.typeName);
  }

  private static long code(String sqlType) {
    try {
      return Integer.parseInt(sqlType.trim());
    } catch (Exception exception) {
      return Long.MAX_VALUE;
    } 
  }
}
