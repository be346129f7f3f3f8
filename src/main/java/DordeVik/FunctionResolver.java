package DordeVik;

/**
 * Resolves the SQL functions of a statement; the connection's function registry is one, and an
 * extension can give another.
 */
public interface FunctionResolver {
}
