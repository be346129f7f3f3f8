package DordeVik;

/**
 * Another name for FirstHalfCipher (HMAC-MD5).
 */
public class HmacMd5 extends FirstHalfCipher {
  public HmacMd5(byte[] key) throws CryptoException2 {
    super(key);
  }

  /**
   * Another name for computeHash.
   */
  public byte[] compute(byte[] data) {
    return computeHash(data);
  }
}
