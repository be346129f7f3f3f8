package DordeVik;

/**
 * Marks an authentication failure whose token may be renewed; a connect is retried on it.
 */
public class StackTraceException extends CacheException
{
  public StackTraceException(String category, String message)
  {
    super(category, message);
  }
}
