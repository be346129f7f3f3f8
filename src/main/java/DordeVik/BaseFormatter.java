package DordeVik;

/**
 * Another name for an {@link AbstractFunction}.
 */
public abstract class BaseFormatter extends AbstractFunction {
}
