package DordeVik;

/**
 * An operation of a data access: what <code>Session2.createOperation</code> builds for a table and
 * what a statement returns. It is a cursor over the rows of its result, described by its
 * columns; a statement that changes data has no columns and reports the rows it affected.
 * Column indexes are zero-based.
 */
public interface Operation {
    /**
     * Moves the cursor to the next row.
     *
     * @return false once no row is left.
     */
    boolean moveNext() throws Exception;

    /** Moves the cursor to the previous row; false before the first row. */
    boolean movePrevious() throws Exception;

    /** Moves the cursor to the row with the zero-based index; -1 is before the first row. */
    boolean seek(int row) throws Exception;

    /** Releases what the operation holds. */
    void close() throws Exception;

    /** The columns of the result; an empty array when the operation gives no rows. */
    ResultColumn[] getColumns() throws Exception;

    /** The value of the column in the current row; null for SQL NULL. */
    Object getValue(int columnIndex) throws Exception;

    /** The bytes of the column in the current row from the offset on, or null. */
    Object getBinary(int columnIndex, int offset) throws Exception;

    /** The rows the operation changed; -1 when it only reads. */
    int getAffectedRows();

    /** The zero-based index of the current row; -1 before the first row. */
    int getRowIndex() throws Exception;

    /** Sets what packs the rows for a caller that reads them in packets; rows are read one by one without it. */
    void setRowPackager(RowPackager rowPackager);
}
