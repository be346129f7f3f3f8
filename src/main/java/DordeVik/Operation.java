package DordeVik;

/**
 * An operation of a data access: what <code>Session2.createOperation</code> builds for a table and
 * what <code>OperationDataAccess</code> finds by name. The engine that runs operations adds its
 * members.
 */
public interface Operation {
    /**
     * Moves the cursor to the next row.
     *
     * @return false once no row is left.
     */
    boolean moveNext() throws Exception;
}
