package DordeVik;

/**
 * An extension that is given the connection it was loaded for.
 */
public interface ConnectionAware {

  void setConnection(CoreJiraConnection connection);
}
