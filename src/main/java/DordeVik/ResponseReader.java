package DordeVik;

/**
 * Turns the body of a response into rows.
 */
public interface ResponseReader {
  Row[] read(byte[] body) throws CacheException;
}
