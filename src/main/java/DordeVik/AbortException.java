package DordeVik;

/**
 * Thrown by a feed that wants no more items: the parse that writes to it stops without an error.
 */
public class AbortException extends CacheException {
  public AbortException(String category, String message) {
    super(category, message);
  }
}
