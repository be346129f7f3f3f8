/*
 * Copies custom field values from one parameter set into another under each field's target name,
 * driven by a field-name-to-column map read from settings. load must run before writeFields,
 * because writeFields walks that map and fails if it was never set. For each column,
 * formatFieldValue tries several key layouts in the source parameters, in order: raw, indexed,
 * name or value suffixed. The first layout that yields anything becomes one string, with indexed
 * values joined by commas. Cascade columns instead join a parent value and an optional child value
 * with "->".
 */
package DordeVik;

import java.util.Enumeration;
import java.util.Hashtable;

public class CustomFieldsSync extends FieldHandler {
    /**
     * Filled only by load; each entry's name is the key written to, and its path and type drive
     * the lookup.
     */
    private Hashtable<String, CustomFieldSpec.ColumnInfo> customFields;     // field name -> column info

    // Constructor
    public CustomFieldsSync() {
    }

    @Override
    public void load(Settings settings) throws FunctionException {
        customFields = (Hashtable)settings.getObject("CustomFieldsType");
    }

    @Override
    public void writeFields(Parameters parameters) throws FunctionException {
        for (Enumeration e = customFields.keys(); e.hasMoreElements(); ) {
            String sFieldName = (String)e.nextElement();
            String sJiraFieldName = customFields.get(sFieldName).name;
            String sValue = formatFieldValue(customFields.get(sFieldName), parameters);
            // Empty results are skipped, so a field with no matching source keys is left unset
            // rather than written blank.
            if (!CryptoUtils.isEmpty(sValue))
                parameters.setValue(sJiraFieldName, sValue);
        }
    }

    /**
     * Builds the value by probing key layouts in a fixed order and returns an empty string when
     * none match.
     */
    private String formatFieldValue(CustomFieldSpec.ColumnInfo column, Parameters parameters)
      throws FunctionException {
        StringBuilder value = new StringBuilder();
        if (column.type != CustomFieldSpec.ColumnType.CASCADE) {
            String[] possibleKeys = new String[6];
            int i;
            // Try to get the raw value
            possibleKeys[0] = column.path;
            // Try to get the indexed list of values
            i = column.path.lastIndexOf("_");
            StringBuilder path = new StringBuilder(column.path);
            path.insert(i + 1, "{0}_");
            possibleKeys[1] = path.toString();
            path = new StringBuilder(column.path);
            path.append("_{0}_");
            possibleKeys[2] = path + "name";
            possibleKeys[3] = path + "value";
            possibleKeys[4] = column.path + "_name";
            possibleKeys[5] = column.path + "_value";
            // Use the first key form that yields a value
            for (String sKey : possibleKeys) {
                if (parameters.getValue(sKey) != null) { // direct access
                    value.append(parameters.getValue(sKey));
                    break;
                }
                // Reads index 0, 1, 2 and so on until a count is zero, so values "a" and "b" give
                // "a,b".
                for (i = 0; parameters.getCount(CryptoUtils.format(sKey, new String[]{i
                  + ""})) != 0; i++) { // multi valued, comma separated
                    String sVal = parameters.getValue(CryptoUtils.format(sKey,
                      new String[]{i + ""}));
                    value.append(i == 0 ? sVal : "," + sVal);
                }
                // Only break if we have previously got something
                if (i != 0)
                    break;
            }
        } else { // Cascade: parent value, then optional child value
            String key = column.path + "_value";
            // The child is read only when a parent key exists, giving for example
            // "Hardware->Disk".
            if (parameters.getCount(key) != 0) {
                if (parameters.getValue(key) != null)
                    value.append(parameters.getValue(key));
                key = column.path + "_child_value";
                if (parameters.getCount(key) != 0) {
                    String s = parameters.getValue(key);
                    if (!CryptoUtils.isEmpty(s))
                        value.append("->").append(s);
                }
            }
        }
        return value.toString();
    }
}
