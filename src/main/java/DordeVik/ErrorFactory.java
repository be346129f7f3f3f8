package DordeVik;

/**
 * Builds the driver's exceptions from an error category and a message pattern.
 */
public class ErrorFactory
{
  public static EngineException create(String category, String pattern, Object[] args)
  {
    return new EngineException(category, format(pattern, args));
  }

  public static EngineException create(String category, String message)
  {
    return new EngineException(category, message);
  }

  public static String format(String pattern, Object... args)
  {
    return Messages.format(pattern, args);
  }

  public static String localize(String message)
  {
    return Messages.get(message);
  }

  public static String message(String message)
  {
    return Messages.get(message);
  }
}
