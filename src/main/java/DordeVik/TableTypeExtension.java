package DordeVik;

/**
 * A table type provider that a host sets on the connection.
 */
public interface TableTypeExtension extends TableTypeProvider {
}
