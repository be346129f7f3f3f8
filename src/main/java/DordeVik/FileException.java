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
   * The message of a library error; other exceptions are named by their simple class name
   * first, for reports.
   */
  public static String describe(Throwable ex)
  {
    return ex instanceof FileException ? AsnException.messageOf(ex) : AsnException.describe(ex);
  }

  public int getCode()
  {
    return code;
  }

  /**
   * The code of a library error, 0 for any other exception.
   */
  public static int codeOf(Exception ex)
  {
    return ex instanceof FileException ? ((FileException)ex).getCode() : 0;
  }

  /**
   * The message of the exception, or its class name when it has none.
   */
  public static String messageOf(Exception ex)
  {
    return AsnException.messageOf(ex);
  }

  /**
   * The text that reports the exception to a user, as describe gives it.
   */
  public static String getDetails(Exception ex)
  {
    return describe(ex);
  }
}
