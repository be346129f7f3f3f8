package DordeVik;

/**
 * A CacheException raised by a function, formatter or operation of the script runtime.
 */
public class FunctionException extends CacheException
{
  public FunctionException(String category, String message)
  {
    super(category, message);
  }

  public FunctionException(String category, String message, Throwable cause)
  {
    super(category, message, cause);
  }
}
