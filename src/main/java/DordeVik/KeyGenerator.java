package DordeVik;

/**
 * PBKDF2 with HMAC-SHA1 (RFC 8018) over a password given as bytes.
 */
public class KeyGenerator {
  private final HmacEngine hmac;
  private final byte[] salt;
  private final int iterations;

  public KeyGenerator(byte[] password, byte[] salt, int iterations) throws CryptoException2 {
    this.hmac = new SecondHalfCipher(password);
    this.salt = salt;
    this.iterations = iterations;
  }

  /**
   * The first count bytes of the derived key.
   */
  public byte[] getBytes(int count) {
    byte[] key = new byte[count];
    byte[] block = new byte[salt.length + 4];
    System.arraycopy(salt, 0, block, 0, salt.length);
    for (int index = 1, offset = 0; offset < count; index++) {
      block[salt.length] = (byte)(index >>> 24);
      block[salt.length + 1] = (byte)(index >>> 16);
      block[salt.length + 2] = (byte)(index >>> 8);
      block[salt.length + 3] = (byte)index;
      byte[] u = hmac.computeHash(block);
      byte[] t = u.clone();
      for (int i = 1; i < iterations; i++) {
        u = hmac.computeHash(u);
        for (int j = 0; j < t.length; j++)
          t[j] ^= u[j];
      }
      int n = Math.min(t.length, count - offset);
      System.arraycopy(t, 0, key, offset, n);
      offset += n;
    }
    return key;
  }
}
