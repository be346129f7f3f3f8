package DordeVik;

import java.security.SecureRandom;

/**
 * The bundled libraries' crypto factory: random bytes and digest results. DigestUtils is another
 * name for it.
 */
public class CryptoFactory {
  private static final SecureRandom random = new SecureRandom();

  /**
   * Count bytes from a secure random source.
   */
  public static byte[] randomBytes(int count) {
    byte[] bytes = new byte[count];
    random.nextBytes(bytes);
    return bytes;
  }

  /**
   * The hash value that the digest's last transformFinalBlock computed.
   */
  public static byte[] getHash(Digest digest) {
    return digest.hashValue.clone();
  }
}
