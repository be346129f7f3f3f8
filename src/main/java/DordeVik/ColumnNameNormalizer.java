package DordeVik;

/**
 * Renames the columns of rows going into the cache so that the cache database takes them: with
 * normalization each character other than a letter, a digit or '_' becomes '_' (or each one the
 * identifier pattern, a regular expression of one character, does not match), and names are cut
 * to the longest length given.
 */
public class ColumnNameNormalizer implements OperationListener {
  private int maxLength;
  private boolean normalize;
  private String identifierPattern;

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  public void setNormalize(boolean normalize) {
    this.normalize = normalize;
  }

  public void setIdentifierPattern(String identifierPattern) {
    this.identifierPattern = identifierPattern;
  }

  public void before(OperationEvent event) throws Exception {
    ResultColumn[] columns = event.getColumns().clone();
    for (int i = 0; i < columns.length; i++) {
      String name = normalize(columns[i].getColumnName());
      if (!name.equals(columns[i].getColumnName()))
        columns[i] = renamed(columns[i], name);
    }
    event.setColumns(columns);
  }

  public void after(OperationEvent event) {
  }

  private String normalize(String name) {
    StringBuilder b = new StringBuilder();
    for (char c : name.toCharArray()) {
      boolean valid = this.identifierPattern != null ? String.valueOf(c).matches(this.identifierPattern) : Character.isLetterOrDigit(c) || c == '_';
      b.append(this.normalize && !valid ? '_' : c);
    }
    return this.maxLength > 0 && b.length() > this.maxLength ? b.substring(0, this.maxLength) : b.toString();
  }

  private static Expression renamed(ResultColumn c, String name) {
    boolean key = c instanceof Expression && ((Expression)c).isKey();
    return new Expression(0, c.getCatalogName(), c.getSchemaName(), c.getTableName(), name, c.getDataType(), 0, c.getColumnSize(), c.getPrecision(), c.getScale(), key, false, c.isAutoIncrement(), c.isSearchable(), c.isReadOnly(), c.isNullable(), false, null, null, null);
  }
}
