package DordeVik;

/**
 * The connector that a storage helper works for.
 */
public interface ConnectorContext {
}
