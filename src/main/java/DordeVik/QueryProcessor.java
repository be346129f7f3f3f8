package DordeVik;

/**
 * Runs the SQL statements of a connection.
 */
public interface QueryProcessor {
}
