package DordeVik;

/**
 * The kind of request a query builder makes for a statement.
 */
public enum QueryType {
  SELECT, INSERT, UPDATE, DELETE
}
