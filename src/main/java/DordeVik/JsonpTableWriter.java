package DordeVik;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes rows as a JSONP call:
 * callback({"data":[[...],...],"columnnames":[...],"columntypes":[...]}).
 */
public class JsonpTableWriter extends TableWriter implements ResultWriter{


    public static final String JAVASCRIPT_MIME_TYPE = "application/javascript";

    public Record dataSource = null;
    private boolean autoColumns = false;
    private Vector columns = new Vector();
    private Hashtable columnTypes = new Hashtable();
    private boolean firstRow = true;

    /**
     * write a row to the response object
     *
     * @param context page context
     * @param table the record whose values are written
     * @throws EngineException if writing fails
     */
    @Override
    public void writeRow(PageContext context, Record table) throws EngineException {
        // Rows are separated by commas. The first row has no leading comma.
        if (firstRow ==false) output.append(",");
        output.append("[");

        // In auto mode, a column first seen in a later row is appended to the list. Earlier rows
        // were already written without it, so row arrays can differ in length.
        if (autoColumns) {
            Vector cols = table.getAttributeNames((String) null,false);

            // add the columns that have not been seen yet

            for (int i=0; i< cols.size(); i++) {

                if (! columns.contains(cols.get(i))) {
                    columns.add(cols.get(i));
                }
            }
        }

        boolean first = true;
        // The same filter is used in writeFooter, so each row array lines up with columnnames and
        // columntypes.
        for (int i = 0; i < columns.size(); i++) {

            /**
             * Use outputColumns to track what we need to output;
             * an empty map or a key of "*" outputs every column.
             */
            if (outputColumns.size() <= 0 ||
                outputColumns.containsKey(columns.get(i)) ||
                outputColumns.containsKey("*") ) {

                if ( first == false) {
                    output.append(",");

                } else {
                    first = false;
                }

                output.append("\"");
                output.append(escape(
                           table.getValue(
                               (String)columns.get(i))));
                output.append("\"");
            }
        }

        output.append("]");
        firstRow = false;
        flush(context);
    }

    /**
     * write the start of the response: the callback name and the opening
     * of the data array.
     *
     * @param context page context
     * @throws EngineException if writing fails
     */
    @Override
    public void writeHeader(PageContext context) throws EngineException {

        context.getResponseAttributes().addAttribute("jsonp", "true");

        super.writeHeader(context);

        // Must run before any row, because it fills the column list and sets auto mode.
        loadColumnsFromSpec();

        // A null or empty callback writes no name. A non-empty one is validated first.
        output.append(callbackName(context.request.callback));
        output.append("({\"data\":[");
    }

    /**
    * write the column names and column types and close the callback call.
    *
    * @param context page context
    * @throws EngineException if writing fails
    */
    @Override
    public void writeFooter(PageContext context) throws EngineException {
        output.append("],");
        output.append("\"columnnames\":[");

        boolean first = true;
        for (int i =0; i < columns.size(); i++) {

            if (outputColumns.size() <= 0 ||
                outputColumns.containsKey(columns.get(i)) ||
                outputColumns.containsKey("*"))  {

                if ( first == false) {
                    output.append(",");
                } else {
                    first = false;
                }

                output.append("\"");
                // The column title is used when it is non-empty, and the column key otherwise.
                output.append(escape(
                    BooleanUtils.valueOrDefault(getColumnTitle(columns.get(i).toString()).toString(),
                    columns.get(i).toString())));
                output.append("\"");
            }
        }

        output.append("],\"columntypes\":[");

        first = true;
        for (int i =0; i < columns.size(); i++) {

            if (outputColumns.size() <= 0 ||
                outputColumns.containsKey(columns.get(i)) ||
                outputColumns.containsKey("*"))  {

                if ( first == false) {
                    output.append(",");
                } else {
                    first = false;
                }

                // Columns without a declared type are reported as "string".
                String type = "string";
                String column = (String)columns.get(i);
                if (columnTypes.containsKey(column)) {
                    type = (String)columnTypes.get(column);
                }

                output.append("\"");
                output.append(escape(type));
                output.append("\"");
            }
        }
        output.append("]})");
        flush(context);


    }

    /**
     * write an error message
     *
     * @param context page context
     * @param e exception identifying the problem
     * @throws EngineException if writing fails
     */
    @Override
    public void writeError(PageContext context, EngineException e) throws EngineException {
        // The error body is wrapped in the same validated callback call as a normal response.
        output.append(callbackName(context.request.callback));
        output.append("(");

        super.writeError(context, e);

        output.append(")");

        flush(context);
    }

    /**
     * returns the callback name to write, which must be a JavaScript
     * identifier or a dotted path of identifiers.
     *
     * @param callback the callback name from the request
     * @return the text to write before the opening parenthesis
     * @throws EngineException if the callback name is not an identifier path
     */
    private static String callbackName(String callback) throws EngineException {
        // Each dot-separated part must be non-empty. It starts with a letter, '_' or '$' and
        // continues with letters, digits, '_' or '$'. For example "a.b_1" passes, while "a..b" and
        // "1a" are rejected. The -1 limit keeps trailing empty parts, so "a." is rejected.
        if (callback == null || callback.length() == 0) {
            return "";
        }
        String[] parts = callback.split("\\.", -1);
        for (int p = 0; p < parts.length; p++) {
            String part = parts[p];
            if (part.length() == 0) {
                throw new EngineException("400", "Invalid callback name.");
            }
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                boolean valid = c == '_' || c == '$' ||
                    (i == 0 ? Character.isLetter(c) : Character.isLetterOrDigit(c));
                if (!valid) {
                    throw new EngineException("400", "Invalid callback name.");
                }
            }
        }
        return "/**/" + callback;
    }

    /**
     * load column definitions from a display page spec
     */
    private void loadColumnsFromSpec() {

        if (columnSpecs == null) {
            return;
        }

        Enumeration colEnum = columnSpecs.keys();

        while (colEnum.hasMoreElements()) {

            String key = colEnum.nextElement().toString();

            // A "*" entry means the columns are taken from each row
            // as it is written.

            if (key.equals("*")) {
                // The "*" key is not added as a column and carries no type.
                autoColumns = true;
                continue;
            }

            columns.add(key);

            DisplaySpec.Column colSpec =
                columnSpecs.get(key);

            if (! BooleanUtils.isNullOrEmpty(colSpec.type)) {
                columnTypes.put(key, colSpec.type);
            }
        }
    }
}
