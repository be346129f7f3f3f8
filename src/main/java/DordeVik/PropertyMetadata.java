package DordeVik;

/**
 * The metadata of every connection property, as a flat table of fourteen strings a row: display
 * name, description, type, allowed values, default, category, required, (empty), OAuth-setting
 * flag, SENSITIVE/PASSWORD marker, property key, order, category order, condition.
 */
public class PropertyMetadata {
  public static final int WIDTH = 14;
  public static final int NAME = 0;
  public static final int DESCRIPTION = 1;
  public static final int ALLOWED_VALUES = 3;
  public static final int DEFAULT = 4;
  public static final int REQUIRED = 6;
  public static final int KEY = 10;

  private final String[] data;

  public PropertyMetadata(String[] data) {
    this.data = data;
  }

  public int getCount() {
    return this.data.length / WIDTH;
  }

  public String get(int row, int column) {
    return this.data[row * WIDTH + column];
  }
}
