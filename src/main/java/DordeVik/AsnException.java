package DordeVik;

/**
 * An error of the toolkit's own code, with an optional numeric code. It is thrown where a
 * CacheException is declared, and holds the helpers that turn any exception into a message.
 */
public class AsnException extends CacheException
{
  private int code;

  public AsnException(String message)
  {
    this(0, message);
  }

  public AsnException(int code, String message)
  {
    super("", message);
    this.code = code;
  }

  public int getCode()
  {
    return code;
  }

  /**
   * The message of the exception, or its class name when it has none.
   */
  public static String messageOf(Throwable ex)
  {
    if (ex == null)
      return "";
    String message = ex.getMessage();
    return (message == null || message.length() == 0) ? ex.getClass().getName() : message;
  }

  /**
   * The message of the exception prefixed with its simple class name, for reports.
   */
  public static String describe(Throwable ex)
  {
    return ex.getClass().getSimpleName() + ": " + messageOf(ex);
  }
}
