package DordeVik;

/**
 * A value parsed for a ColumnValueWriter: the id of the item it is for and the value.
 */
public class ValueOperation {
  String id;
  String value;
}
