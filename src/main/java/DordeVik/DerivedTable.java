package DordeVik;

/**
 * A table whose rows come from another provider, such as a view.
 */
public class DerivedTable extends TableInfo {
  private final ProviderInfo sourceProvider;

  public DerivedTable(ProviderInfo sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public ProviderInfo getSourceProvider() {
    return this.sourceProvider;
  }
}
