package DordeVik;

/**
 * A provider extension, named by the DataTypeExtensionClass setting, that adds data types to the
 * driver's own. An implementation that is also ConnectionAware receives the connection.
 */
public interface DataTypeExtension {
}
