package DordeVik;

/**
 * An error of the toolkit's crypto and protocol code, with a numeric code.
 */
public class CryptoException extends AsnException {
  public CryptoException(int code, String message) {
    super(code, message);
  }
}
