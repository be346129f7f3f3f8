package DordeVik;

/**
 * The connection to the source below the data access, as the connection hands it out.
 */
public interface NativeConnection {
}
