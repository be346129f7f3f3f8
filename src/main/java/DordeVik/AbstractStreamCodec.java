/*
 * Keeps the shared state of a stream codec that subclasses drive through decodeBlock: a window
 * over the caller's input array, a phase number and a BitReader that buffers output. readByte
 * feeds input one unsigned byte at a time, and readOutput or decodeOutput drains buffered bytes;
 * the status checks combine the phase with whether the BitReader is empty.
 */
package DordeVik;

abstract class AbstractStreamCodec {

  static final int PHASE_IDLE = 0;
  static final int PHASE_HEADER = 1;
  static final int PHASE_DATA = 2;
  static final int PHASE_TRAILER = 3;
  static final int MAX_UNSIGNED_16 = 65535;
  static final short NO_VALUE = -1;
  static final int FIRST_LENGTH_CODE = 257;
  public static final int LIMIT = 1000;
  byte[] outputBuffer;
  int literalLength;
  int distanceLength;
  byte[] inputBuffer;
  int inputPos;
  int inputEnd;
  long totalBytes;
  BitReader bitReader;
  int phase;

  public void reset() {
    phase = 0;
    totalBytes = 0L;
    bitReader.reset();
    literalLength = 1;
    distanceLength = 1;
  }

  public long getTotalRead() {
    return totalBytes;
  }

  public boolean isInputExhausted() {
    return (inputPos == inputEnd) && (bitReader.isEmpty());
  }

  public boolean isFinished() {
    return (phase == 2) && (bitReader.isEmpty());
  }

  public boolean isStarted() {
    return (phase == 0) && (bitReader.isEmpty());
  }

  public abstract int decodeBlock(byte[] data, int offset, int length) 
          throws AsnException;

  /**
   * Only bytes drained through this method are added to totalBytes; decodeOutput leaves the count
   * unchanged.
   */
  public int readOutput(byte[] output, int offset, int length) {
    int readBytes = this.bitReader.drain(output, offset, length);
    totalBytes += readBytes;
    return readBytes;
  }

  /**
   * With bits pending, it appends three zero bits, pads to a byte boundary, then writes 16 zero
   * bits and 16 one bits, so the drained output ends on whole bytes.
   */
  public int decodeOutput(byte[] output, int offset, int length) {
    if (bitReader.pendingBits > 0) {
      bitReader.putBits(0, 3);
      bitReader.alignByte();
      bitReader.putBits(0, 16);
      bitReader.putBits(65535, 16);
    }
    return bitReader.drain(output, offset, length);
  }

  public void setInput(byte[] input) {
    setInputRange(input, 0, input.length);
  }

  public void setInputRange(byte[] input, int offset, int length) {
    this.inputBuffer = input;
    this.inputPos = offset;
    // inputEnd is exclusive; readByte returns -1 once inputPos reaches it.
    this.inputEnd = (offset + length);
  }

  public void startBlock() {
    phase = 1;
  }

  public void startTrailer() {
    phase = 3;
  }

  /**
   * Masking gives 0 to 255 for every input byte, which leaves -1 free to mean the window is used
   * up.
   */
  int readByte() {
    if (this.inputPos < this.inputEnd) {
      return this.inputBuffer[(this.inputPos++)] & 0xFF;
    }
    return -1;
  }
}
