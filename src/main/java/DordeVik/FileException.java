package DordeVik;

/**
 * The bundled libraries' error: a numeric code with a message. It is unchecked, since the library
 * code throws it from methods and constructors that declare nothing. CryptoException and its
 * other names extend it.
 */
public class FileException extends RuntimeException
{
  private final int code;

  public FileException(String message)
  {
    this(0, message);
  }

  public FileException(int code, String message)
  {
    super(message);
    this.code = code;
  }

  /**
   * Wraps another exception; the code of a library error is kept.
   */
  public FileException(Throwable cause)
  {
    super(cause.getMessage(), cause);
    this.code = cause instanceof FileException ? ((FileException)cause).getCode() : 0;
  }

  /**
   * Wraps another exception with a code and a message of its own.
   */
  public FileException(Throwable cause, int code, String message)
  {
    super(message, cause);
    this.code = code;
  }

  /**
   * The message of an exception prefixed with its simple class name, for reports.
   */
  public static String describe(Throwable ex)
  {
    return AsnException.describe(ex);
  }

  public int getCode()
  {
    return code;
  }
}
