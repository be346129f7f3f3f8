package DordeVik;

import java.util.Arrays;

/**
 * Output bits waiting to be read as bytes, packed from the lowest bit up as in DEFLATE.
 */
class BitReader {
  /**
   * Bits put that do not make a whole byte yet.
   */
  int pendingBits;
  private int bitBuffer;
  private byte[] bytes = new byte[64];
  private int start;
  private int end;

  void putBits(int value, int count) {
    bitBuffer |= (value & ((1 << count) - 1)) << pendingBits;
    pendingBits += count;
    while (pendingBits >= 8) {
      addByte(bitBuffer);
      bitBuffer >>>= 8;
      pendingBits -= 8;
    }
  }

  /**
   * Fills the last byte with zero bits.
   */
  void alignByte() {
    if (pendingBits > 0)
      addByte(bitBuffer);
    bitBuffer = 0;
    pendingBits = 0;
  }

  /**
   * Moves up to length whole bytes to output; returns how many.
   */
  int drain(byte[] output, int offset, int length) {
    int count = Math.min(length, end - start);
    System.arraycopy(bytes, start, output, offset, count);
    start += count;
    return count;
  }

  boolean isEmpty() {
    return start == end && pendingBits == 0;
  }

  void reset() {
    start = end = pendingBits = bitBuffer = 0;
  }

  private void addByte(int value) {
    if (end == bytes.length) {
      bytes = Arrays.copyOfRange(bytes, start, Math.max(64, 2 * (end - start)));
      end -= start;
      start = 0;
    }
    bytes[end++] = (byte)value;
  }
}
