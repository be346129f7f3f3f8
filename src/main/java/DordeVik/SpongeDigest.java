package DordeVik;

import java.util.Arrays;

/**
 * The Keccak-f[1600] sponge of SHA-3 (FIPS 202). A subclass sets digestBits and the rate in bytes;
 * the SHA-3 domain bits 01 and the pad10*1 rule end the input.
 */
public abstract class SpongeDigest extends Digest {
  private static final long[] ROUND_CONSTANTS = {
    0x0000000000000001L, 0x0000000000008082L, 0x800000000000808aL, 0x8000000080008000L,
    0x000000000000808bL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
    0x000000000000008aL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000aL,
    0x000000008000808bL, 0x800000000000008bL, 0x8000000000008089L, 0x8000000000008003L,
    0x8000000000008002L, 0x8000000000000080L, 0x000000000000800aL, 0x800000008000000aL,
    0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L };
  private static final int[] ROTATIONS = {
    1, 3, 6, 10, 15, 21, 28, 36, 45, 55, 2, 14, 27, 41, 56, 8, 25, 43, 62, 18, 39, 61, 20, 44 };
  private static final int[] LANES = {
    10, 7, 11, 17, 18, 3, 5, 16, 8, 21, 24, 4, 15, 23, 19, 13, 12, 2, 20, 14, 22, 9, 6, 1 };

  protected int digestBits;
  protected int rate;
  private long[] lanes = new long[25];
  private byte[] block = new byte[200];
  private int blockLength;

  public void resetState() throws CryptoException2 {
    Arrays.fill(lanes, 0);
    blockLength = 0;
  }

  @Override
  public void reset() {
    resetState();
  }

  protected void copyTo(SpongeDigest other) {
    other.digestBits = digestBits;
    other.rate = rate;
    other.lanes = lanes.clone();
    other.block = block.clone();
    other.blockLength = blockLength;
  }

  @Override
  protected void update(byte[] input, int offset, int length) {
    while (length > 0) {
      int count = Math.min(length, rate - blockLength);
      System.arraycopy(input, offset, block, blockLength, count);
      blockLength += count;
      offset += count;
      length -= count;
      if (blockLength == rate)
        absorb();
    }
  }

  @Override
  protected byte[] digest() {
    Arrays.fill(block, blockLength, rate, (byte)0);
    block[blockLength] ^= 0x06;
    block[rate - 1] ^= (byte)0x80;
    absorb();
    byte[] result = new byte[digestBits / 8];
    for (int i = 0; i < result.length; i++)
      result[i] = (byte)(lanes[i / 8] >>> (8 * (i % 8)));
    reset();
    return result;
  }

  private void absorb() {
    for (int i = 0; i < rate; i++)
      lanes[i / 8] ^= (long)(block[i] & 0xFF) << (8 * (i % 8));
    blockLength = 0;
    long[] c = new long[5];
    for (int round = 0; round < 24; round++) {
      for (int x = 0; x < 5; x++)
        c[x] = lanes[x] ^ lanes[x + 5] ^ lanes[x + 10] ^ lanes[x + 15] ^ lanes[x + 20];
      for (int x = 0; x < 5; x++) {
        long t = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
        for (int y = 0; y < 25; y += 5)
          lanes[y + x] ^= t;
      }
      long carried = lanes[1];
      for (int i = 0; i < 24; i++) {
        long next = lanes[LANES[i]];
        lanes[LANES[i]] = Long.rotateLeft(carried, ROTATIONS[i]);
        carried = next;
      }
      for (int y = 0; y < 25; y += 5) {
        for (int x = 0; x < 5; x++)
          c[x] = lanes[y + x];
        for (int x = 0; x < 5; x++)
          lanes[y + x] ^= ~c[(x + 1) % 5] & c[(x + 2) % 5];
      }
      lanes[0] ^= ROUND_CONSTANTS[round];
    }
  }
}
