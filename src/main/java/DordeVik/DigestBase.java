package DordeVik;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * The SHA-512 engine (FIPS 180-4) under the digests of that family. A subclass sets outputBits and
 * loads its own initial hash value into state after reset.
 */
public abstract class DigestBase extends Digest {
  private static final long[] K = new long[80];

  static {
    // The round constants are the first 64 bits of the fractional parts of the cube roots of the
    // first 80 primes: the low 64 bits of the integer cube root of p * 2^192.
    int n = 0;
    for (int p = 2; n < K.length; p++) {
      if (BigInteger.valueOf(p).isProbablePrime(20))
        K[n++] = cubeRoot(BigInteger.valueOf(p).shiftLeft(192)).longValue();
    }
  }

  protected int outputBits;
  protected long[] state = new long[8];
  private byte[] buffer = new byte[128];
  private int bufferLength;
  private long byteCount;

  /**
   * Empties the buffer and the byte count; the initial hash value is the subclass's.
   */
  @Override
  public void reset() throws CryptoException {
    bufferLength = 0;
    byteCount = 0;
  }

  /**
   * The digest size in bits.
   */
  public int getHashSize() {
    return outputBits;
  }

  protected void copyTo(DigestBase other) {
    other.outputBits = outputBits;
    other.state = state.clone();
    other.buffer = buffer.clone();
    other.bufferLength = bufferLength;
    other.byteCount = byteCount;
  }

  @Override
  protected void update(byte[] input, int offset, int length) {
    byteCount += length;
    while (length > 0) {
      int count = Math.min(length, 128 - bufferLength);
      System.arraycopy(input, offset, buffer, bufferLength, count);
      bufferLength += count;
      offset += count;
      length -= count;
      if (bufferLength == 128) {
        compress();
        bufferLength = 0;
      }
    }
  }

  @Override
  protected byte[] digest() {
    long bits = byteCount << 3;
    long highBits = byteCount >>> 61;
    buffer[bufferLength++] = (byte)0x80;
    if (bufferLength > 112) {
      Arrays.fill(buffer, bufferLength, 128, (byte)0);
      compress();
      bufferLength = 0;
    }
    Arrays.fill(buffer, bufferLength, 112, (byte)0);
    for (int i = 0; i < 8; i++) {
      buffer[112 + i] = (byte)(highBits >>> (56 - 8 * i));
      buffer[120 + i] = (byte)(bits >>> (56 - 8 * i));
    }
    compress();
    byte[] result = new byte[getHashSize() / 8];
    for (int i = 0; i < result.length; i++)
      result[i] = (byte)(state[i / 8] >>> (56 - 8 * (i % 8)));
    reset();
    return result;
  }

  private void compress() {
    long[] w = new long[80];
    for (int t = 0; t < 16; t++) {
      for (int i = 0; i < 8; i++)
        w[t] = (w[t] << 8) | (buffer[t * 8 + i] & 0xFF);
    }
    for (int t = 16; t < 80; t++) {
      long s0 = Long.rotateRight(w[t - 15], 1) ^ Long.rotateRight(w[t - 15], 8) ^ (w[t - 15] >>> 7);
      long s1 = Long.rotateRight(w[t - 2], 19) ^ Long.rotateRight(w[t - 2], 61) ^ (w[t - 2] >>> 6);
      w[t] = w[t - 16] + s0 + w[t - 7] + s1;
    }
    long a = state[0], b = state[1], c = state[2], d = state[3];
    long e = state[4], f = state[5], g = state[6], h = state[7];
    for (int t = 0; t < 80; t++) {
      long t1 = h + (Long.rotateRight(e, 14) ^ Long.rotateRight(e, 18) ^ Long.rotateRight(e, 41))
          + ((e & f) ^ (~e & g)) + K[t] + w[t];
      long t2 = (Long.rotateRight(a, 28) ^ Long.rotateRight(a, 34) ^ Long.rotateRight(a, 39))
          + ((a & b) ^ (a & c) ^ (b & c));
      h = g;
      g = f;
      f = e;
      e = d + t1;
      d = c;
      c = b;
      b = a;
      a = t1 + t2;
    }
    state[0] += a;
    state[1] += b;
    state[2] += c;
    state[3] += d;
    state[4] += e;
    state[5] += f;
    state[6] += g;
    state[7] += h;
  }

  private static BigInteger cubeRoot(BigInteger value) {
    BigInteger root = BigInteger.ONE.shiftLeft(value.bitLength() / 3 + 1);
    while (true) {
      BigInteger next = root.shiftLeft(1).add(value.divide(root.multiply(root))).divide(BigInteger.valueOf(3));
      if (next.compareTo(root) >= 0)
        return root;
      root = next;
    }
  }
}
