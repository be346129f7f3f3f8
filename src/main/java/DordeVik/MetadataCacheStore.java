package DordeVik;

/**
 * The metadata cache of a connection, kept until the connection is closed. The metadata cache
 * layer of the connection keeps its results here.
 */
public class MetadataCacheStore extends MetadataCache {
  private CoreJiraConnection connection;

  public MetadataCacheStore(CoreJiraConnection connection) {
    this.connection = connection;
  }

  /** Drops every result; the connection closes its store when it closes. */
  public void close() {
    clear();
  }
}
