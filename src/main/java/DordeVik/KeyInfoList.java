package DordeVik;

/**
 * A list of foreign key columns, sorted by referenced table and column.
 */
public class KeyInfoList extends MetadataList<KeyInfo> {

  public KeyInfoList() {
    super(new KeyInfo[0]);
  }

  @Override
  public int compare(KeyInfo obj1, KeyInfo obj2) {
    int comp = compareNames(obj1.getTableName(), obj2.getTableName());
    return (comp != 0) ? comp : compareNames(obj1.getColumnName(), obj2.getColumnName());
  }

  /**
   * "ColumnName" gives the referenced column; any other field the referenced table.
   */
  @Override
  protected String getFieldValue(KeyInfo o, String fieldName) {
    return "ColumnName".equalsIgnoreCase(fieldName) ? o.getColumnName() : o.getTableName();
  }
}
