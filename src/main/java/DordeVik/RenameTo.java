package DordeVik;

/**
 * The {@code RENAME TO n} of an ALTER TABLE: the table's new name.
 */
public class RenameTo {
  private final ProviderInfo table;

  public RenameTo(ProviderInfo table) {
    this.table = table;
  }

  public ProviderInfo getTable() {
    return this.table;
  }
}
