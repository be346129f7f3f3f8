package DordeVik;

/**
 * A result column known by its name, type, precision and scale.
 */
public class ColumnDescriptor extends Expression {

  public ColumnDescriptor(String name, int type, int precision, int scale) {
    super(0, null, null, null, name, type, 0, TypeDefaults.columnSize(type, precision), precision, scale, false, false, false, true, true, true, false, null, null, null);
  }
}
