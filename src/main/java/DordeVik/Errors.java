package DordeVik;

/**
 * Another name for ErrorFactory, which also makes errors with a cause.
 */
public class Errors extends ErrorFactory
{
  public static EngineException createWithCause(String category, String pattern, Throwable cause, Object[] args)
  {
    EngineException e = create(category, pattern, args);
    e.initCause(cause);
    return e;
  }
}
