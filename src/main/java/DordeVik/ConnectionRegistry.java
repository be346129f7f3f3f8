package DordeVik;

import java.util.Hashtable;

/**
 * Process-wide state kept per connection, by connection id; a connection's entry is dropped when
 * it closes.
 */
public class ConnectionRegistry {
  private static final Hashtable<String, Hashtable<String, Object>> connections = new Hashtable<String, Hashtable<String, Object>>();

  public static void clearConnection(CoreJiraConnection paramCoreJiraConnection) {
    if (paramCoreJiraConnection != null && paramCoreJiraConnection.getConnectionId() != null)
      connections.remove(paramCoreJiraConnection.getConnectionId()); 
  }
}
