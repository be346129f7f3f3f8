package DordeVik;

/**
 * Another name for CryptoException, for errors that carry only a message.
 */
public class CryptoException2 extends CryptoException
{
  public CryptoException2(String message)
  {
    super(0, message);
  }
}
