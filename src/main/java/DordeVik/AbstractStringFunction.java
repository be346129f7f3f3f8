package DordeVik;

/**
 * Another name for an {@link AbstractFunction}.
 */
public abstract class AbstractStringFunction extends AbstractFunction {
}
