package DordeVik;

/**
 * An error of another kind, passed on with its message.
 */
public class WrappedException extends FunctionException {
  private static final long serialVersionUID = 1L;

  public WrappedException(String message) {
    super("WrappedException", message);
  }
}
