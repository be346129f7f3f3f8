package DordeVik;

/**
 * A table reference in a statement: {@code catalog.schema.table [AS alias]}, a subquery, a table
 * function, a parenthesised table, or a table with a join inside parentheses.
 */
public class ProviderInfo implements Cloneable {
  private String catalog;
  private String schema;
  private String name;
  private String alias;
  private TableInfo subquery;
  private FunctionDefinition function;
  private ProviderInfo nestedTable;
  private JoinClause join;

  public ProviderInfo(String name) {
    this(null, null, name, null);
  }

  public ProviderInfo(String catalog, String schema, String name) {
    this(catalog, schema, name, null);
  }

  public ProviderInfo(String catalog, String schema, String name, String alias) {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
    this.alias = alias;
  }

  /** A subquery in FROM; its alias names it. */
  public ProviderInfo(TableInfo subquery, String alias) {
    this.subquery = subquery;
    this.alias = alias;
  }

  /** A table function in FROM. */
  public ProviderInfo(FunctionDefinition function, String alias) {
    this.function = function;
    this.name = function.getName();
    this.alias = alias;
  }

  /** A parenthesised table reference. */
  public ProviderInfo(ProviderInfo nestedTable, String alias) {
    this.nestedTable = nestedTable;
    this.alias = alias;
  }

  public String getCatalog() {
    return this.catalog;
  }

  public String getSchema() {
    return this.schema;
  }

  public String getName() {
    return this.name;
  }

  public String getTableName() {
    return this.name;
  }

  public String getTable() {
    return this.name;
  }

  /** The name with its catalog and schema, as {@code catalog.schema.table}; missing parts are left out. */
  public String getFullName() {
    StringBuilder b = new StringBuilder();
    for (String part : new String[] { this.catalog, this.schema, this.name }) {
      if (part == null || part.length() == 0)
        continue;
      if (b.length() > 0)
        b.append('.');
      b.append(part);
    }
    return b.toString();
  }

  /** The alias, or the table name when no alias is given. */
  public String getAlias() {
    return this.alias != null ? this.alias : this.name;
  }

  public TableInfo getSubquery() {
    return this.subquery;
  }

  public FunctionDefinition getFunction() {
    return this.function;
  }

  public ProviderInfo getNestedTable() {
    return this.nestedTable;
  }

  /** The join written after this table inside parentheses, or null. */
  public JoinClause getJoin() {
    return this.join;
  }

  public void setJoin(JoinClause join) {
    this.join = join;
  }

  @Override
  public Object clone() {
    try {
      ProviderInfo copy = (ProviderInfo)super.clone();
      if (this.subquery != null)
        copy.subquery = (TableInfo)this.subquery.clone();
      if (this.function != null)
        copy.function = (FunctionDefinition)this.function.clone();
      if (this.nestedTable != null)
        copy.nestedTable = (ProviderInfo)this.nestedTable.clone();
      if (this.join != null)
        copy.join = (JoinClause)this.join.clone();
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
