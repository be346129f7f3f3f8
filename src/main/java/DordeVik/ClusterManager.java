package DordeVik;

/**
 * A provider extension, named by the ClusterManager setting, that coordinates connections of a
 * cluster. Implementations have a public constructor taking the connection.
 */
public interface ClusterManager {
}
