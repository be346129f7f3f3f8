package DordeVik;

/**
 * The helpers of BooleanUtils, with those of the services a script answers as.
 */
public class ServiceUtils extends BooleanUtils {

  /** The name as an XML name: each character an XML name cannot hold is '_'. */
  public static String normalize(String name) {
    return toXmlName(name);
  }

  /** The URL of the request the thread's script answers; empty without one. */
  public static String getRequestUrl() {
    ScriptContext context = ScriptContext.current();
    return context == null ? "" : nonNull(context.getRequestUrl());
  }
}
