package DordeVik;

/**
 * HMAC-SHA1, the hash of the second half of the secret in the TLS 1.0 and 1.1 PRF, and of PBKDF2.
 */
public class SecondHalfCipher extends HmacEngine {
  public SecondHalfCipher(byte[] key) throws CryptoException2 {
    super("HmacSHA1", key);
  }
}
