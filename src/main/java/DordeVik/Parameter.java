package DordeVik;

import java.util.List;

/**
 * A procedure parameter as read from a parameter metadata row (see
 * <code>ParameterMetadataTable</code>); it is a <code>ProcedureParameter</code> with an id, a
 * required flag and the advanced info of the row's extra info. The parameter is an output when
 * its direction is INOUT (2) or OUT (4).
 */
public class Parameter extends ProcedureParameter {
  private String id;

  private boolean required;

  private List advancedInfo;

  public Parameter(int ordinal, String id, String catalogName, String schemaName, String procedureName, String parameterName, int direction, int dataType, int size, int precision, int scale, boolean nullable, boolean required, String typeName, String description, List advancedInfo) {
    super(ordinal, direction, catalogName, schemaName, procedureName, parameterName, dataType, typeName, size, precision, scale, nullable, description, null, direction == 2 || direction == 4);
    this.id = id;
    this.required = required;
    this.advancedInfo = advancedInfo;
  }

  public String getId() {
    return id;
  }

  public boolean isRequired() {
    return required;
  }

  /** The direction. */
  public int getParamType() {
    return getDirection();
  }

  /** The parameter name. */
  public String getName() {
    return getParameterName();
  }

  /** The data type. */
  public int getType() {
    return getDataType();
  }

  /** The size. */
  public int getColumnSize() {
    return getSize();
  }

  /** The type name. */
  public String getDataTypeName() {
    return getTypeName();
  }
}
