package DordeVik;

import java.util.List;

/**
 * A function over a list of arguments that picks one of them (GREATEST): built for one call from
 * its definition in the statement and its evaluated arguments.
 */
public abstract class MultiArgFunction {
  private final FunctionDefinition definition;

  private final String name;

  private final List<Argument> arguments;

  public MultiArgFunction(FunctionDefinition definition, String name, List<Argument> arguments) {
    this.definition = definition;
    this.name = name;
    this.arguments = arguments;
  }

  /** The value of the argument picked; null (SQL NULL) when that argument is null. */
  public Object evaluate(EvalContext context, Operation operation) throws Exception {
    FunctionResult result = findGreatest(context);
    return result == null ? null : result.value;
  }

  /** The argument picked, with its type. */
  public abstract FunctionResult findGreatest(EvalContext context) throws Exception;

  public int argumentCount() {
    return arguments.size();
  }

  public Argument getArgument(int index) {
    return arguments.get(index);
  }
}
