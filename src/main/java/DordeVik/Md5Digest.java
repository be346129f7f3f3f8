package DordeVik;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A digest on a named engine: the JDK's where it has one, Bouncy Castle's otherwise (MD4).
 */
public class Md5Digest extends Digest {
  private final MessageDigest engine;

  Md5Digest(MessageDigest engine) {
    this.engine = engine;
  }

  public static Md5Digest getInstance(String name) {
    try {
      return new Md5Digest(MessageDigest.getInstance(name));
    } catch (NoSuchAlgorithmException e) {
      try {
        return new Md5Digest(MessageDigest.getInstance(name, CryptoFactory.bouncyCastle()));
      } catch (NoSuchAlgorithmException e2) {
        throw new CryptoException2("Hash algorithm " + name + " is not supported.");
      }
    }
  }

  /**
   * The digest of data; the digest starts over afterwards.
   */
  public byte[] digest(byte[] data) {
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
