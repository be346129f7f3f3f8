package DordeVik;

/**
 * The row that an operation addressed by its key does not exist.
 */
public class RowNotFoundException extends FunctionException {
  public RowNotFoundException(String message) {
    super("RowNotFound", message);
  }
}
