package DordeVik;

/**
 * A join in FROM: its kind, the joined table and the ON condition (null for CROSS, NATURAL and
 * comma joins).
 */
public class JoinClause implements Cloneable {
  protected JoinKind kind;
  protected ProviderInfo table;
  protected Criteria condition;

  public JoinClause(JoinKind kind, ProviderInfo table, Criteria condition) {
    this.kind = kind;
    this.table = table;
    this.condition = condition;
  }

  public JoinKind getKind() {
    return this.kind;
  }

  public ProviderInfo getTable() {
    return this.table;
  }

  public Criteria getCondition() {
    return this.condition;
  }

  @Override
  public Object clone() {
    try {
      JoinClause copy = (JoinClause)super.clone();
      if (this.table != null)
        copy.table = (ProviderInfo)this.table.clone();
      if (this.condition != null)
        copy.condition = (Criteria)this.condition.clone();
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
