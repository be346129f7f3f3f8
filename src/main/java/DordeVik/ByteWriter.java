package DordeVik;

import java.io.ByteArrayOutputStream;

/**
 * A byte sink that keeps the bytes written to it.
 */
public class ByteWriter extends ByteSink {
  private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

  @Override
  public void write(byte[] buffer, int offset, int length) {
    this.bytes.write(buffer, offset, length);
  }

  public byte[] toByteArray() {
    return this.bytes.toByteArray();
  }
}
