package DordeVik;

/**
 * An error of the cipher and certificate code, with a numeric code.
 */
public class CipherException extends AsnException {
  public CipherException(int code, String message) {
    super(code, message);
  }
}
