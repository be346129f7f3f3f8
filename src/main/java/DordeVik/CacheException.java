package DordeVik;

/**
 * The driver's general exception: an error category (such as "ConnectionException") with a
 * message. The JDBC layer turns it into an SQLException whose SQL state is the category.
 */
public class CacheException extends Exception
{
  private final String category;

  public CacheException(String category, String message)
  {
    super(message);
    this.category = category;
  }

  public CacheException(String category, String message, Throwable cause)
  {
    super(message, cause);
    this.category = category;
  }

  /**
   * The error category given when the exception was made.
   */
  public String getCategory()
  {
    return category;
  }
}
