package DordeVik;

/**
 * A row that a page provider gives, as an item.
 */
public class DataItem extends Record {
  public DataItem(Row row) {
    super(row);
  }
}
