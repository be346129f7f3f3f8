package DordeVik;

/**
 * Told about the transactions of a connection; the connection keeps it in its function registry.
 */
public interface TransactionCallback {
}
