package DordeVik;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

/**
 * Deflates into a zlib stream (RFC 1950) as data arrives: each write is flushed to a byte
 * boundary, so that a reader can inflate all that was written so far.
 */
class StreamingEncoder {
  protected Deflater deflater;
  private final OutputStream out;
  private final StreamCodec codec;
  private final byte[] buffer = new byte[8192];

  StreamingEncoder(OutputStream out, StreamCodec codec) {
    this.out = out;
    this.codec = codec;
  }

  void begin() {
    deflater = new Deflater(codec.level);
  }

  void write(byte[] data, int offset, int length) throws IOException {
    deflater.setInput(data, offset, length);
    deflate(Deflater.SYNC_FLUSH);
  }

  void finish() throws IOException {
    end();
    deflater.end();
  }

  /**
   * Writes what the deflater gives until it has taken all input.
   */
  protected void deflate(int flush) throws IOException {
    int count;
    do {
      count = deflater.deflate(buffer, 0, buffer.length, flush);
      out.write(buffer, 0, count);
    } while (count == buffer.length || !deflater.needsInput());
  }

  /**
   * Writes the last block and the checksum.
   */
  protected void end() throws IOException {
    deflater.finish();
    while (!deflater.finished())
      out.write(buffer, 0, deflater.deflate(buffer));
  }
}
