package DordeVik;

/**
 * A message digest used in the manner of a hash algorithm object: initialize, transformBlock for
 * each part, transformFinalBlock for the last, then the hash value (CryptoFactory.getHash).
 * create gives a digest by name from the JDK's engines (an Md5Digest); the SHA-2 and SHA-3
 * variants that the library holds extend it with engines of their own.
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
    return Md5Digest.getInstance(name);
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

  /**
   * The hash of the data alone, in one call.
   */
  public byte[] hash(byte[] data) {
    reset();
    update(data, 0, data.length);
    return digest();
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
