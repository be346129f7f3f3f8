package DordeVik;

/**
 * A CacheException raised by the query engine.
 */
public class EngineException extends CacheException
{
  public EngineException(String category, String message)
  {
    super(category, message);
  }
}
