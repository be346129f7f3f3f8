package DordeVik;

/**
 * The schema an expression is evaluated in; null where the evaluation has none.
 */
public interface Schema {
}
