package DordeVik;

/**
 * This wraps a compound statement as one result and swaps currentResult as each sub-statement
 * runs.
 */
public class MultipleResultSet implements Fetchable, Operation {

    private StatementBatch statement;
    private Operation currentResult;

    /**
     * Creates a result that facilitates the execution of multiple statements in a single query
     * clause.
     *
     * @param statement     The parent statement.
     * @param firstResult    The result of the statement currently being executed.
     * @throws CacheException
     */
    public MultipleResultSet(StatementBatch statement, Operation firstResult) throws CacheException {
        this.statement = statement;
        this.currentResult = firstResult;
    }

    /**
     * Determines if any statements which have not yet been executed remain in the parent statement.
     * If any exist, then this method executes them and returns the results accordingly.
     *
     * @return True if there are more statements to execute, or false if the end of the statements has
     * been reached.
     * @throws CacheException
     */
    @Override
    public boolean hasMoreRows() throws CacheException {
        try {
            //Close and dispose of the current result set.
            if (currentResult != null)
                currentResult.close();

            //Advance the current statement, if it exists.
            if (statement.getCurrentPlan() != null)
                statement.getCurrentPlan().advance();

            //If the statement has been canceled, return false as there are no queries to execute.
            //Also, if the connection was closed, there is no current connection to execute the query.
            if (statement.isCanceled() || !statement.isOpen())
                return false;

            //Execute the next statement if it exists.
            //If we don't have a statement to execute, throw an exception.
            Statement queryPlan = statement.getCurrentPlan();
            // Reaching the end of the plans raises an error instead of returning false. Callers
            // must stop on isDone or on a false result first.
            if (queryPlan == null) {
                throw new CacheException("DriverStatement", ErrorFactory.message("No statement to execute."));
            }

            // A null result ends iteration, while the previous result, now closed, stays as
            // currentResult.
            Operation result = queryPlan.execute(statement.getExecutionOptions());
            if (result != null)
                currentResult = result;
            else
                return false;
        } catch (Exception ex) {
            throw new CacheException("MultipleResultSet", AsnException.messageOf(ex));
        }

        return true;
    }

    /**
     * Determines if the end of the final result set has been reached.
     *
     * @return True if the end of the last result set has been reached.
     */
    @Override
    public boolean isDone() {
        // Completion is signalled by a CompletedResult sentinel, not by the plan list running out.
        if (currentResult != null && currentResult instanceof CompletedResult) {
            return true;
        } else
            return false;
    }

    /**
     * Navigates to the next row in the current result.  This row may be empty if this is an UPDATE,
     * INSERT, or DELETE.
     *
     * @return Whether or not the data cursor has successfully been moved to the next row of data.
     * @throws CacheException
     */
    @Override
    public boolean moveNext() throws CacheException {
        try {
            if (currentResult == null)
                return false;
            return currentResult.moveNext();
        } catch (Exception ex) {
            throw new CacheException("MultipleResultSet", AsnException.messageOf(ex), ex);
        }
    }

    /**
     * Navigates to the previous row in the current result.  This row may be empty if this is an
     * UPDATE,
     * INSERT, or DELETE.
     *
     * @return Whether or not the data cursor has successfully been moved to the previous row of data.
     * @throws CacheException
     */
    @Override
    public boolean movePrevious() throws CacheException {
        try {
            if (currentResult == null)
                return false;
            return currentResult.movePrevious();
        } catch (Exception ex) {
            throw new CacheException("MultipleResultSet", AsnException.messageOf(ex), ex);
        }
    }

    /**
     * Moves the cursor of the current result using the specified limit.
     *
     * @param limit The limit passed to the current result.
     * @return Whether or not the data cursor has successfully been moved.
     * @throws CacheException
     */
    @Override
    public boolean seek(int limit) throws CacheException {
        try {
            if (currentResult == null)
                return false;
            return currentResult.seek(limit);
        } catch (Exception ex) {
            throw new CacheException("MultipleResultSet", AsnException.messageOf(ex), ex);
        }
    }

    /**
     * Closes and disposes of the current result and the parent statement.
     *
     * @throws CacheException
     */
    @Override
    public void close() throws CacheException {
        try {
            if (currentResult != null) {
                currentResult.close();
            }

            if (statement != null) {
                statement.close();
            }
        } catch (Exception ex) {
            throw new CacheException("MultipleResultSet", AsnException.messageOf(ex), ex);
        }
    }

    /**
     * Retrieves metadata describing the columns of the current result.
     *
     * @return An array of column metadata.
     * @throws CacheException
     */
    @Override
    public ResultColumn[] getColumns() throws CacheException {
        try {
            if (currentResult == null) {
                return null;
            }

            return currentResult.getColumns();
        } catch (Exception ex) {
            throw new CacheException("MultipleResultSet", AsnException.messageOf(ex), ex);
        }
    }

    /**
     * Gets the data contained within the specified column at the current row.  If the current row
     * is
     * empty, then no value is returned.
     *
     * @param columnIndex The zero-based column index.
     * @return The data contained within the specified column.
     * @throws CacheException
     */
    @Override
    public Object getValue(int columnIndex) throws CacheException {
        try {
            // Unlike the cursor methods, this does not guard against a null current result. The
            // resulting NullPointerException is wrapped as a CacheException.
            return currentResult.getValue(columnIndex);
        } catch (Exception ex) {
            throw new CacheException("MultipleResultSet", AsnException.messageOf(ex), ex);
        }
    }

    /**
     * Gets the binary contained within the specified column at the current row.  If the current row
     * is
     * empty, then no value is returned.
     *
     * @param columnIndex The zero-based column index.
     * @param offset      The number of bytes into the data to begin reading.
     * @return The data contained within the specified column.
     * @throws CacheException
     */
    @Override
    public Object getBinary(int columnIndex, int offset) throws Exception {
        try {
            // A missing current result likewise surfaces as a wrapped exception here.
            return currentResult.getBinary(columnIndex, offset);
        } catch (Exception ex) {
            throw new CacheException("MultipleResultSet", AsnException.messageOf(ex), ex);
        }
    }

    /**
     * Gets the number of rows affected by this clause.
     *
     * @return The number of rows affected by the clause, or 0 if there is no current result.
     */
    @Override public int getAffectedRows() {
        if (currentResult != null) {
            return currentResult.getAffectedRows();
        } else {
            return 0;
        }
    }

    /**
     * Gets the zero-based index of the current row.
     *
     * @return The row index of the current row, or -1 if there is no current result.
     * @throws Exception Raised if iterating the result is not supported.
     */
    @Override public int getRowIndex() throws Exception {
        if (currentResult != null) {
            return currentResult.getRowIndex();
        } else {
            return -1;
        }
    }

    /**
     * Sets the row packager of the current result.
     *
     * @param rowPackager The row packager for this result.
     */
    @Override public void setRowPackager(RowPackager rowPackager) {
        // This throws NullPointerException when no current result exists, and it applies only to
        // the current result, not to later ones.
        currentResult.setRowPackager(rowPackager);
    }

    /**
     * Gets the current result that is being worked with.
     *
     * @return The current result.
     */
    public Operation getCurrentResult() {
        return currentResult;
    }
}
