package DordeVik;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A message digest used in the manner of a hash algorithm object: initialize, transformBlock for
 * each part, transformFinalBlock for the last, then the hash value (CryptoFactory.getHash).
 * create gives a digest by name from the JDK's engines; the SHA-2 and SHA-3 variants that the
 * library holds extend it with engines of their own.
 */
public abstract class Digest implements Cloneable {
  /**
   * The result of the last transformFinalBlock.
   */
  byte[] hashValue;

  /**
   * A digest by its JDK name, such as "MD5", "SHA1" or "SHA-256".
   */
  public static Digest create(String name) throws CryptoException2 {
    try {
      return new JdkDigest(MessageDigest.getInstance(name));
    } catch (NoSuchAlgorithmException e) {
      throw new CryptoException2("Hash algorithm " + name + " is not supported.");
    }
  }

  /**
   * Starts a new hash.
   */
  public void initialize() {
    reset();
    hashValue = null;
  }

  /**
   * Hashes the bytes and copies them to output, where one is given.
   */
  public int transformBlock(byte[] input, int offset, int length, byte[] output, int outputOffset) {
    update(input, offset, length);
    if (output != null && (output != input || outputOffset != offset))
      System.arraycopy(input, offset, output, outputOffset, length);
    return length;
  }

  /**
   * Hashes the last bytes and finishes the hash; returns a copy of the bytes.
   */
  public byte[] transformFinalBlock(byte[] input, int offset, int length) {
    update(input, offset, length);
    hashValue = digest();
    byte[] copy = new byte[length];
    System.arraycopy(input, offset, copy, 0, length);
    return copy;
  }

  public abstract void reset();

  protected abstract void update(byte[] input, int offset, int length);

  /**
   * Finishes the hash, returns it, and starts over.
   */
  protected abstract byte[] digest();

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  private static class JdkDigest extends Digest {
    private final MessageDigest engine;

    JdkDigest(MessageDigest engine) {
      this.engine = engine;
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
}
