package DordeVik;

/**
 * A condition as statements hold it in WHERE; every condition the parser builds is one.
 */
public abstract class Criteria extends Condition {
}
