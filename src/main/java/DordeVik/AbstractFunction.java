package DordeVik;

/**
 * Base of the functions and formatters; everything it has comes from {@link FunctionInterface}.
 */
public abstract class AbstractFunction implements FunctionInterface {
}
