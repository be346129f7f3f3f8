package DordeVik;

/**
 * A connection to the cache database: a data access of its tables, the bulk transfer that moves
 * rows into them, and the rows it keeps of each table. A connection opened for update does not
 * commit by itself, so its changes can be rolled back; closing it closes the database connection.
 */
public interface CacheConnection extends Session2, FunctionHandler, SchemaSource {
}
