package DordeVik;

/**
 * A provider extension, named by the ExternalBulkInfoColumns setting, that describes the extra
 * columns of bulk operation results. An implementation that is also ConnectionAware receives the
 * connection.
 */
public interface BulkInfoColumns {
}
