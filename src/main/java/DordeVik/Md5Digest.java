package DordeVik;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A digest of any name on a named engine, whatever this name says: the JDK's where it has one,
 * Bouncy Castle's otherwise (MD4); CryptoFactory.createDigest and Digest.create give one.
 * HashCalculator is another name for it.
 */
public class Md5Digest extends Digest {
  private final MessageDigest engine;

  /**
   * A digest by its JDK name, such as "MD5", "SHA1" or "SHA-256".
   */
  Md5Digest(String name) throws CryptoException2 {
    MessageDigest found;
    try {
      found = MessageDigest.getInstance(name);
    } catch (NoSuchAlgorithmException e) {
      try {
        found = MessageDigest.getInstance(name, CryptoFactory.bouncyCastle());
      } catch (NoSuchAlgorithmException e2) {
        throw new CryptoException2("Hash algorithm " + name + " is not supported.");
      }
    }
    engine = found;
  }

  /**
   * A digest on the given engine.
   */
  Md5Digest(MessageDigest engine) {
    this.engine = engine;
  }

  public static Md5Digest getInstance(String name) throws CryptoException2 {
    return new Md5Digest(name);
  }

  /**
   * The digest of the data alone, in one call; the digest starts over afterwards.
   */
  public byte[] digest(byte[] data) {
    reset();
    update(data, 0, data.length);
    return digest();
  }

  /**
   * Another name for transformBlock.
   */
  public int absorb(byte[] input, int offset, int length, byte[] output, int outputOffset) {
    return transformBlock(input, offset, length, output, outputOffset);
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
