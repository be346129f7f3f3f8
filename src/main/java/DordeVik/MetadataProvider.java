package DordeVik;

/**
 * The metadata provider of a connection.
 */
public class MetadataProvider {
  private CoreJiraConnection connection;

  public MetadataProvider(CoreJiraConnection connection) {
    this.connection = connection;
  }
}
