package DordeVik;

/**
 * The registry that all database handlers share. The handlers of the JDBC remoting daemon keep
 * nothing in it: what a client opens stays with its RemotingConnection.
 */
public class Registry {
}
