package DordeVik;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A buffer of bytes that is also read and written as text (UTF-8), for the parsers and
 * components that keep one; it also writes hex dumps, one line per 16 bytes. ByteStore is another
 * name for it.
 */
class TextBuffer {
  private byte[] data = new byte[0];
  private int length = 0;
  private String lineBreak = "\n";

  public void set(byte[] bytes) {
    set(bytes, bytes.length);
  }

  /**
   * Holds the first count bytes.
   */
  public void set(byte[] bytes, int count) {
    data = Arrays.copyOf(bytes, count);
    length = count;
  }

  public void set(String text) {
    set(text.getBytes(StandardCharsets.UTF_8));
  }

  public void append(byte[] bytes, int offset, int count) {
    if (length + count > data.length)
      data = Arrays.copyOf(data, Math.max(2 * data.length, length + count));
    System.arraycopy(bytes, offset, data, length, count);
    length += count;
  }

  public void append(String text) {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    append(bytes, 0, bytes.length);
  }

  public void append(int value) {
    append(String.valueOf(value));
  }

  /**
   * Keeps count bytes from offset.
   */
  public void slice(int offset, int count) {
    data = Arrays.copyOfRange(data, offset, offset + count);
    length = count;
  }

  public void clear() {
    length = 0;
  }

  public int length() {
    return length;
  }

  public byte[] toByteArray() {
    return Arrays.copyOf(data, length);
  }

  public String getText() {
    return new String(data, 0, length, StandardCharsets.UTF_8);
  }

  public void setLineBreak(String lineBreak) {
    this.lineBreak = lineBreak;
  }

  /**
   * Appends the bytes as hex, 16 to a line, each line after a line break.
   */
  public void appendHexDump(byte[] bytes) {
    for (int i = 0; i < bytes.length; i += 16) {
      append(lineBreak + ByteArrays.toHex(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 16)), false).replaceAll("(..)(?!$)", "$1 "));
    }
  }
}
