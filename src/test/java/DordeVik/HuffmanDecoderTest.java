package DordeVik;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.zip.Deflater;
import org.junit.jupiter.api.Test;

/**
 * The fixed DEFLATE tables decode a block that java.util.zip.Deflater wrote with fixed codes.
 */
class HuffmanDecoderTest {

  static int take(BitInput in, int count) {
    int bits = in.peekBits(count);
    in.dropBits(count);
    return bits;
  }

  // RFC 1951, 3.2.5: extra bits and base values of the length and distance codes.
  static int extra(int code, boolean distance) {
    return distance ? (code < 4 ? 0 : (code - 2) / 2) : (code < 8 ? 0 : (code - 4) / 4);
  }

  static int base(int code, boolean distance) {
    int base = distance ? 1 : 3;
    for (int c = 0; c < code; c++)
      base += 1 << extra(c, distance);
    return base;
  }

  @Test
  void fixedTablesDecodeABlockFromJavaUtilZip() throws AsnException {
    byte[] input = "Hello, hello, hello! \u00e9\u00e9\u00e9\u00e9 \u00ff abcabcabcabcabc".getBytes(ISO_8859_1);
    Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
    deflater.setInput(input);
    deflater.finish();
    byte[] packed = new byte[256];
    int packedLength = deflater.deflate(packed);
    BitInput in = new BitInput(packed, 0, packedLength);
    assertEquals(1, take(in, 1)); // last block
    assertEquals(1, take(in, 2)); // fixed Huffman codes

    HuffmanDecoder literals = HuffmanDecoder.fixedLiteralTable();
    HuffmanDecoder distances = HuffmanDecoder.fixedDistanceTable();
    byte[] output = new byte[input.length];
    int size = 0;
    for (int symbol; (symbol = literals.decodeSymbol(in)) != 256;) {
      if (symbol < 256) {
        output[size++] = (byte)symbol;
        continue;
      }
      int length = (symbol == 285) ? 258 : base(symbol - 257, false) + take(in, extra(symbol - 257, false));
      int code = distances.decodeSymbol(in);
      int distance = base(code, true) + take(in, extra(code, true));
      for (int i = 0; i < length; i++, size++)
        output[size] = output[size - distance];
    }
    assertArrayEquals(input, output);
    assertEquals(size, input.length);

    AsnException error = assertThrows(AsnException.class, () -> new HuffmanDecoder(new byte[] { 2, 2, 2 }));
    assertEquals(101, error.getCode());
  }
}
