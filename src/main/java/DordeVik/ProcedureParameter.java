package DordeVik;

/**
 * A parameter of a stored procedure. The direction is 1 for IN, 2 for INOUT and 4 for OUT.
 */
public class ProcedureParameter {
  private int ordinal;

  private int direction;

  private String catalogName;

  private String schemaName;

  private String procedureName;

  private String parameterName;

  private int dataType;

  private String typeName;

  private int size;

  private int precision;

  private int scale;

  private boolean nullable;

  private String description;

  private String defaultValue;

  private boolean output;

  public ProcedureParameter(int ordinal, int direction, String catalogName, String schemaName, String procedureName, String parameterName, int dataType, String typeName, int size, int precision, int scale, boolean nullable, String description, String defaultValue, boolean output) {
    this.ordinal = ordinal;
    this.direction = direction;
    this.catalogName = catalogName;
    this.schemaName = schemaName;
    this.procedureName = procedureName;
    this.parameterName = parameterName;
    this.dataType = dataType;
    this.typeName = typeName;
    this.size = size;
    this.precision = precision;
    this.scale = scale;
    this.nullable = nullable;
    this.description = description;
    this.defaultValue = defaultValue;
    this.output = output;
  }

  public int getOrdinal() {
    return ordinal;
  }

  public int getDirection() {
    return direction;
  }

  public String getCatalogName() {
    return catalogName;
  }

  public String getSchemaName() {
    return schemaName;
  }

  public String getProcedureName() {
    return procedureName;
  }

  public String getParameterName() {
    return parameterName;
  }

  public int getDataType() {
    return dataType;
  }

  public String getTypeName() {
    return typeName;
  }

  public int getSize() {
    return size;
  }

  public int getPrecision() {
    return precision;
  }

  public int getScale() {
    return scale;
  }

  public boolean isNullable() {
    return nullable;
  }

  public String getDescription() {
    return description;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public boolean isOutput() {
    return output;
  }

  public static ProcedureParameter copyWith(ProcedureParameter source, int ordinal, int direction, String catalogName, String schemaName, String procedureName, String parameterName, int dataType, String typeName, int size, int precision, int scale, boolean nullable, String description, String defaultValue, boolean output) {
    return new ProcedureParameter(ordinal, direction, catalogName, schemaName, procedureName, parameterName, dataType, typeName, size, precision, scale, nullable, description, defaultValue, output);
  }
}
