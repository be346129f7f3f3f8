package DordeVik;

/**
 * An HMAC whose key is set after it is made, fed piece by piece; update also copies its input to
 * an output place, as a transform would. The result of the last doFinal stays for
 * CryptoFactory.macResult.
 */
class MacInstance extends HmacEngine {
  byte[] result;

  MacInstance(String algorithm) throws CryptoException2 {
    super(algorithm);
  }

  public void update(byte[] input, int offset, int length, byte[] output, int outputOffset) {
    update(input, offset, length);
    if (output != input || outputOffset != offset)
      System.arraycopy(input, offset, output, outputOffset, length);
  }

  /**
   * Adds the last bytes and finishes the MAC.
   */
  public void doFinal(byte[] input, int offset, int length) {
    update(input, offset, length);
    result = doFinal();
  }
}
