package DordeVik;

/**
 * Checks of the evaluator's own state.
 */
public class Checks {

  /** An IllegalStateException when the condition is false. */
  public static void isTrue(boolean condition) {
    if (!condition)
      throw new IllegalStateException("An internal check failed.");
  }
}
