package DordeVik;

/**
 * Values the evaluator uses as they are.
 */
public class ConstantValues {
  /** A value that is not null, standing for a row that counts, as with COUNT(*). */
  public static final Value NON_NULL = new Value(Boolean.TRUE);
}
