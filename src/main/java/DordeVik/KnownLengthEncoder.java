package DordeVik;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

/**
 * Deflates a zlib stream whose total input length is known: nothing is flushed before the end,
 * and the stream ends as soon as the last byte is written.
 */
class KnownLengthEncoder extends StreamingEncoder {
  private long remaining;

  KnownLengthEncoder(OutputStream out, StreamCodec codec, long length) {
    super(out, codec);
    this.remaining = length;
  }

  @Override
  void write(byte[] data, int offset, int length) throws IOException {
    if (length > remaining)
      throw new IOException("More data was written than the length of " + remaining + " bytes that remained.");
    deflater.setInput(data, offset, length);
    remaining -= length;
    if (remaining == 0)
      end();
    else
      deflate(Deflater.NO_FLUSH);
  }
}
