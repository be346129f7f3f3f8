package DordeVik;

/**
 * HMAC-MD5, the hash of the first half of the secret in the TLS 1.0 and 1.1 PRF.
 */
public class FirstHalfCipher extends HmacEngine {
  public FirstHalfCipher(byte[] key) throws CryptoException2 {
    super("HmacMD5", key);
  }
}
