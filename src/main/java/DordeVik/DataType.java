package DordeVik;

/**
 * Kind of a constant value in the statement tree.
 */
public enum DataType {
  STRING, NUMBER, BOOLEAN, DATETIME, NULL, PARAMETER
}
