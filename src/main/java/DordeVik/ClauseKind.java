package DordeVik;

/**
 * The part of a statement a {@link TreeTransformer} is walking.
 */
public enum ClauseKind {
  COLUMNS, TABLE, CRITERIA, GROUP_BY, ORDER_BY
}
