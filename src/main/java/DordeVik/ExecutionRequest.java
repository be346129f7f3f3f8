package DordeVik;

/**
 * A command to run on a data access, in a mode, with the values of its parameter markers.
 */
public class ExecutionRequest {
  private final ProviderFactory command;
  private final int mode;
  private final Object[] parameters;
  private final int[] parameterTypes;

  public ExecutionRequest(ProviderFactory command, int mode) {
    this(command, mode, null, null);
  }

  /** The types are java.sql.Types codes; null parameters for none. */
  public ExecutionRequest(ProviderFactory command, int mode, Object[] parameters, int[] parameterTypes) {
    this.command = command;
    this.mode = mode;
    this.parameters = parameters;
    this.parameterTypes = parameterTypes;
  }

  public ProviderFactory getCommand() {
    return this.command;
  }

  public int getMode() {
    return this.mode;
  }

  public Object[] getParameters() {
    return this.parameters;
  }

  public int[] getParameterTypes() {
    return this.parameterTypes;
  }
}
