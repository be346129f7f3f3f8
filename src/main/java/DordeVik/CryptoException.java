package DordeVik;

/**
 * An error of the cipher, digest and key code, with a numeric code.
 */
public class CryptoException extends FileException
{
  public CryptoException(int code, String message)
  {
    super(code, message);
  }
}
