package DordeVik;

/**
 * The operator joining two conditions.
 */
public enum LogicalOperator {
  And, Or
}
