package DordeVik;

/**
 * The part of a statement a clause that the source cannot take belongs to.
 */
public enum ClauseType {
  Where
}
