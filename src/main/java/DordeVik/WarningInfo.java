package DordeVik;

/**
 * A warning reported on a connection.
 */
public class WarningInfo {
  private final String message;

  public WarningInfo(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
