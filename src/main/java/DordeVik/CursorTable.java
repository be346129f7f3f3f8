/*
 * Table reader whose rows come from a RowSource: rowCount and readValue delegate to the source,
 * returning 0 and null while no source is set. setSource swaps in a new source and seeks to -1 so
 * that reading starts again before the first row.
 */
package DordeVik;

import java.util.Hashtable;

class CursorTable extends TableReader {

    private RowSource rowSource;

    public CursorTable(Session session, TableInfo table, RowSource rowSource) {

        super(session, table);
        this.rowSource = rowSource;
    }

    @Override
    public void setVariables(Hashtable<String, Variable> variables) throws Exception {
        super.setVariables(variables);
    }

    @Override
    public int rowCount() {

        int rowCount = 0;

        if (this.rowSource != null) {
            rowCount = this.rowSource.size();
        }

        return rowCount;
    }

    @Override
    protected String readValue(int row) throws Exception {

        String value = null;

        if (this.rowSource != null) {
            value = this.rowSource.getValue(this.table, row);
        }

        return value;
    }

    @Override
    void setSource(Object value) throws Exception {

        if (this.rowSource != null) {}

        // The cast throws ClassCastException when value is not a RowSource; null is accepted and
        // leaves the table with no rows.
        this.rowSource = (RowSource) value;
        this.seek(-1);
    }
}
