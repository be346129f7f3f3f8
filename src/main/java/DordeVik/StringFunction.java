package DordeVik;

/**
 * Another name for a {@link FunctionInterface}.
 */
public interface StringFunction extends FunctionInterface {
}
