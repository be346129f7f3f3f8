package DordeVik;

import java.io.ByteArrayOutputStream;

/**
 * Bytes of a record, written or read front to back: a tag is one byte, an int four bytes with the
 * high byte first, a byte block its length as an int and then its bytes.
 */
public class RecordBuffer {
  private final ByteArrayOutputStream out;
  private final byte[] data;
  private int position;

  public RecordBuffer() {
    this.out = new ByteArrayOutputStream();
    this.data = null;
  }

  public RecordBuffer(byte[] data) {
    this.out = null;
    this.data = data == null ? new byte[0] : data;
  }

  public void writeTag(int tag) {
    this.out.write(tag);
  }

  public void writeInt(int value) {
    this.out.write(value >>> 24);
    this.out.write(value >>> 16);
    this.out.write(value >>> 8);
    this.out.write(value);
  }

  public void writeBytes(byte[] bytes) {
    writeInt(bytes.length);
    this.out.write(bytes, 0, bytes.length);
  }

  public int readTag() {
    need(1);
    return this.data[this.position++] & 0xFF;
  }

  public int readInt() {
    need(4);
    int value = 0;
    for (int i = 0; i < 4; i++)
      value = (value << 8) | (this.data[this.position++] & 0xFF);
    return value;
  }

  public byte[] readBytes() {
    int length = readInt();
    if (length < 0)
      throw new IllegalStateException("Invalid record length: " + length);
    need(length);
    byte[] bytes = new byte[length];
    System.arraycopy(this.data, this.position, bytes, 0, length);
    this.position += length;
    return bytes;
  }

  private void need(int count) {
    if (available() < count)
      throw new IllegalStateException("The record ends before its data.");
  }

  /** Bytes left to read. */
  public int available() {
    return this.data.length - this.position;
  }

  public byte[] toByteArray() {
    return this.out.toByteArray();
  }
}
