package DordeVik;

import java.text.MessageFormat;

/**
 * Formats user-facing messages whose arguments are written as {0}, {1}, ...
 */
public class Messages
{
  public static String get(String pattern, Object... args)
  {
    return format(pattern, args);
  }

  public static String format(String pattern, Object... args)
  {
    if (pattern == null)
      return null;
    if (args == null || args.length == 0)
      return pattern;
    // Quotes are doubled so that a ' in the text stays as it is.
    return new MessageFormat(pattern.replace("'", "''")).format(args);
  }
}
