package DordeVik;

import java.sql.Types;

/**
 * A column of a metadata result table: its name, its position, its SQL type and its size.
 */
public class EnumValue {
  public final String name;
  public final int index;
  public final int type;
  public final int size;

  /** A text column of 255 characters. */
  public EnumValue(String name, int index) {
    this(name, index, Types.VARCHAR, 255);
  }

  public EnumValue(String name, int index, int type, int size) {
    this.name = name;
    this.index = index;
    this.type = type;
    this.size = size;
  }
}
