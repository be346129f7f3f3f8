package DordeVik;

/**
 * An unchecked error of the toolkit's protocol code, with a numeric code.
 */
public class FileException extends RuntimeException {
  private final int code;

  public FileException(int code, String message) {
    super(message);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
