package DordeVik;

/**
 * The fields an operation knows of its table.
 */
public class FieldRegistry {
}
