package DordeVik;

import java.util.List;
import java.util.Vector;

class ParameterMetadataTable extends AbstractResultTable<Parameter> {

    public static EnumValue ORDINAL = new EnumValue("Ordinal", 0);
    public static EnumValue ID = new EnumValue("Id", 1);
    public static EnumValue CATALOG_NAME = new EnumValue("CatalogName", 2);
    public static EnumValue SCHEMA_NAME = new EnumValue("SchemaName", 3);
    public static EnumValue PROCEDURE_NAME = new EnumValue("ProcedureName", 4);
    public static EnumValue PARAMETER_NAME = new EnumValue("ParameterName", 5);
    public static EnumValue PARAM_TYPE = new EnumValue("ParamType", 6);
    public static EnumValue DATA_TYPE = new EnumValue("DataType", 7);
    public static EnumValue COLUMN_SIZE = new EnumValue("ColumnSize", 8);
    public static EnumValue PRECISION = new EnumValue("Precision", 9);
    public static EnumValue SCALE = new EnumValue("Scale", 10);
    public static EnumValue IS_NULLABLE = new EnumValue("IsNullable", 11);
    public static EnumValue DATA_TYPE_NAME = new EnumValue("DataTypeName", 12);
    public static EnumValue DESCRIPTION = new EnumValue("Description", 13);
    public static EnumValue EXTRA_INFO = new EnumValue("ExtraInfo", 14, 12, 65535);

    /**
     * This order must match the order of values in toRow.
     */
    public static EnumValue[] COLUMNS = new EnumValue[]{ORDINAL, ID, CATALOG_NAME, SCHEMA_NAME,
            PROCEDURE_NAME, PARAMETER_NAME, PARAM_TYPE, DATA_TYPE, COLUMN_SIZE, PRECISION, SCALE,
            IS_NULLABLE, DATA_TYPE_NAME, DESCRIPTION, EXTRA_INFO};

    @Override
    public EnumValue[] getColumns() {
        return COLUMNS;
    }

    @Override
    public Vector toRow(Object o) {
        Parameter col = (Parameter) o;
        Vector ss = new Vector();
        ss.add(col.getOrdinal());
        ss.add(col.getId());
        ss.add(col.getCatalogName());
        ss.add(col.getSchemaName());
        ss.add(col.getProcedureName());
        ss.add(col.getParameterName());
        ss.add(col.getParamType());
        ss.add(col.getDataType());
        ss.add(col.getColumnSize());
        ss.add(col.getPrecision());
        ss.add(col.getScale());
        ss.add(col.isNullable());
        ss.add(col.getDataTypeName());
        ss.add(col.getDescription());
        ss.add(toExtraInfo(col));

        return ss;
    }

    @Override
    public Parameter fromRow(Operation op) throws Exception {
        // A column that is absent falls back to its default, e.g. DataType 12 and size 255.
        int columnIndex = getInt(op, ORDINAL.name, 0);
        String id = getString(op, ID.name, null);
        String catalog = getString(op, CATALOG_NAME.name, null);
        String schema = getString(op, SCHEMA_NAME.name, null);
        String procedure = getString(op, PROCEDURE_NAME.name, null);
        String parameter = getString(op, PARAMETER_NAME.name, null);
        int direction = getInt(op, PARAM_TYPE.name, 0);
        int sqlType = getInt(op, DATA_TYPE.name, 12);
        int size = getInt(op, COLUMN_SIZE.name, 255);
        int precision = getInt(op, PRECISION.name, 255);
        int scale = getInt(op, SCALE.name, 0);
        boolean nullable = getBoolean(op, IS_NULLABLE.name, true);
        String dataTypeName = getString(op, DATA_TYPE_NAME.name, null);
        String description = getString(op, DESCRIPTION.name, null);
        String extraInfo = getString(op, EXTRA_INFO.name, null);
        // IsRequired is read from the extra info column and is false when it is missing.
        boolean isRequired =
                CryptoUtils.parseBoolean(parseExtraInfo(extraInfo).get("IsRequired"), false);
        List advancedInfo = parseAdvancedInfo(extraInfo);
        return new Parameter(columnIndex, id, catalog, schema, procedure, parameter, direction,
                sqlType, size, precision, scale, nullable, isRequired, dataTypeName, description,
                advancedInfo);
    }

    @Override
    protected void appendXml(Parameter row, StringBuilder queryBuilder) {
        // Only IsRequired is written to the XML, as "True" or "False".
        queryBuilder.append("<AdvancedInfo name=\"").append("IsRequired").append("\">");
        queryBuilder.append(row.isRequired() ? "True" : "False");
        queryBuilder.append("</AdvancedInfo>");
    }
}
