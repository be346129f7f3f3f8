package DordeVik;

import java.util.Arrays;

/**
 * Drives a parser that takes its input in pieces of the size it asks for: expect(n) asks for the
 * next n bytes, which parse then receives in one call, and expect(0) says it wants no more. The
 * input may arrive in any pieces through feed.
 */
abstract class ParserBase {
  private byte[] piece = new byte[0];
  private int pieceLength;
  private int expected;

  protected void expect(int count) {
    expected = count;
  }

  /**
   * Receives the n bytes asked for with expect(n), at index.
   */
  public abstract void parse(byte[] value, int index, int length);

  /**
   * Takes bytes until the parser wants no more; returns how many it took.
   */
  public int feed(byte[] data, int offset, int length) {
    int taken = 0;
    while (expected > 0 && taken < length) {
      if (piece.length < expected)
        piece = Arrays.copyOf(piece, expected);
      int count = Math.min(length - taken, expected - pieceLength);
      System.arraycopy(data, offset + taken, piece, pieceLength, count);
      pieceLength += count;
      taken += count;
      if (pieceLength == expected) {
        pieceLength = 0;
        parse(piece, 0, expected);
      }
    }
    return taken;
  }

  /**
   * True once the parser wants no more input.
   */
  public boolean isComplete() {
    return expected == 0;
  }
}
