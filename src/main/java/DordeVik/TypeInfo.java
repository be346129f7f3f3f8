package DordeVik;

/**
 * The SQL type of a computed value: a <code>java.sql.Types</code> code with its size, precision
 * and scale.
 */
public class TypeInfo {
  public int dataType;

  public int size;

  public int precision;

  public int scale;
}
