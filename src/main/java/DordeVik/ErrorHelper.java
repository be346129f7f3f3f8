package DordeVik;

/**
 * Builds the errors of the script operations.
 */
public class ErrorHelper {
  public static FunctionException create(String category, String pattern, Object[] args) {
    return new FunctionException(category, ErrorFactory.format(pattern, args));
  }
}
