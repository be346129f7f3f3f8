package DordeVik;

/**
 * HMAC-SHA384, the hash of the TLS 1.2 PRF with SHA-384.
 */
public class AltStreamCipher extends HmacEngine {
  public AltStreamCipher(byte[] key) throws CryptoException2 {
    super("HmacSHA384", key);
  }
}
