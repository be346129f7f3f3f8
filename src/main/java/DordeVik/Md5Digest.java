package DordeVik;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A digest of any name on the JDK's engine, whatever this name says; CryptoFactory.createDigest
 * and Digest.create give one. HashCalculator is another name for it.
 */
public class Md5Digest extends Digest {
  private final MessageDigest engine;

  /**
   * A digest by its JDK name, such as "MD5", "SHA1" or "SHA-256".
   */
  Md5Digest(String name) throws CryptoException2 {
    try {
      engine = MessageDigest.getInstance(name);
    } catch (NoSuchAlgorithmException e) {
      throw new CryptoException2("Hash algorithm " + name + " is not supported.");
    }
  }

  public static Md5Digest getInstance(String name) throws CryptoException2 {
    return new Md5Digest(name);
  }

  @Override
  public void reset() {
    engine.reset();
  }

  @Override
  protected void update(byte[] input, int offset, int length) {
    engine.update(input, offset, length);
  }

  @Override
  protected byte[] digest() {
    return engine.digest();
  }
}
