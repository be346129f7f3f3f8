package DordeVik;

/**
 * The source {@code GETDELETED FROM t [WHERE ...]} of a CACHE statement: the rows deleted from a
 * table.
 */
public class GetDeletedQuery extends TableInfo {

  public GetDeletedQuery(ProviderInfo table) {
    this.table = table;
  }
}
