package DordeVik;

/**
 * An argument of a function call, evaluated in a context.
 */
public interface Argument {
  FunctionResult evaluate(EvalContext context) throws Exception;
}
