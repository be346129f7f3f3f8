package DordeVik;

/**
 * The other names of the operations: an operation is also called by its name with a keyword
 * prefix, as in "rsb:getinfo".
 */
public class OperationAliases {

  /** The operation the name stands for, or null when the name is no alias. */
  public static String resolve(String name) {
    for (String prefix : new String[] { "rsb:", "api:", "arc:" }) {
      if (name.regionMatches(true, 0, prefix, 0, prefix.length()))
        return name.substring(prefix.length());
    }
    return null;
  }
}
