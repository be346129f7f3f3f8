package DordeVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import org.junit.jupiter.api.Test;

class DeflateTest {

  static byte[] gzip(byte[] data) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
      gzip.write(data);
    }
    return out.toByteArray();
  }

  static byte[] inflate(byte[] data) throws Exception {
    Inflater inflater = new Inflater();
    inflater.setInput(data);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    while (!inflater.needsInput())
      out.write(buffer, 0, inflater.inflate(buffer));
    return out.toByteArray();
  }

  @Test
  void parsesTheHeaderThatJavaUtilZipWrites() throws Exception {
    BerHeaderParser parser = new BerHeaderParser();
    byte[] gzip = gzip("text".getBytes());
    assertEquals(10, parser.feed(gzip, 0, gzip.length));
    assertTrue(parser.isComplete());
  }

  /**
   * A header with extra field, name, comment and header CRC, which GZIPInputStream accepts, fed
   * one byte at a time.
   */
  @Test
  void parsesEveryOptionalField() throws Exception {
    ByteArrayOutputStream header = new ByteArrayOutputStream();
    header.write(new byte[] { 0x1f, (byte)0x8b, 8, 0x1e, 1, 2, 3, 4, 0, 3, 2, 0, 'A', 'B' });
    header.write("name.txt\0comment\0".getBytes());
    CRC32 crc = new CRC32();
    crc.update(header.toByteArray());
    header.write((int)crc.getValue());
    header.write((int)crc.getValue() >>> 8);
    int headerLength = header.size();
    byte[] plain = gzip("content".getBytes());
    header.write(plain, 10, plain.length - 10);
    byte[] stream = header.toByteArray();
    assertArrayEquals("content".getBytes(), new GZIPInputStream(new ByteArrayInputStream(stream)).readAllBytes());

    BerHeaderParser parser = new BerHeaderParser();
    int taken = 0;
    while (!parser.isComplete())
      taken += parser.feed(stream, taken, 1);
    assertEquals(headerLength, taken);
  }

  /**
   * Mode 0 ends the stream at the known length; any other mode flushes each write, so that what
   * was written so far inflates on its own.
   */
  @Test
  void streamEncoderOutputInflates() throws Exception {
    byte[] data = new byte[20000];
    new Random(7).nextBytes(data);
    Arrays.fill(data, 5000, 15000, (byte)'x');
    for (int mode = 0; mode < 2; mode++) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      StreamEncoder encoder = new StreamEncoder(out, new StreamCodec(6), data.length, mode);
      encoder.write(data, 0, 12000);
      if (mode == 1)
        assertArrayEquals(Arrays.copyOf(data, 12000), inflate(out.toByteArray()));
      encoder.write(data, 12000, 8000);
      encoder.finish();
      byte[] encoded = out.toByteArray();
      assertArrayEquals(data, inflate(encoded));
      assertFalse(encoded.length > data.length);
    }
  }
}
