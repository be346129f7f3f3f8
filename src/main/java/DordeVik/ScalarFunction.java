package DordeVik;

/**
 * Another name for an {@link AbstractFunction}.
 */
public abstract class ScalarFunction extends AbstractFunction {
}
