package DordeVik;

/**
 * Kind of a join in FROM.
 */
public enum JoinKind {
  INNER, LEFT, RIGHT, FULL, CROSS, NATURAL, COMMA
}
