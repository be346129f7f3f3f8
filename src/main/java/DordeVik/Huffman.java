package DordeVik;

import java.io.ByteArrayOutputStream;

/**
 * The Huffman code of HPACK (RFC 7541, Appendix B). The code is canonical, so it follows from the
 * code lengths: codes of one length are consecutive in symbol order, and each length starts
 * where the shorter ones end. Symbol 256 is EOS, whose first bits pad the last byte.
 */
class Huffman
{
    private static final byte[] LENGTHS = {
        13, 23, 28, 28, 28, 28, 28, 28, 28, 24, 30, 28, 28, 30, 28, 28, 28, 28, 28, 28, 28, 28, 30, 28, 28, 28, 28, 28, 28, 28, 28, 28,
        6, 10, 10, 12, 13, 6, 8, 11, 10, 10, 8, 11, 8, 6, 6, 6, 5, 5, 5, 6, 6, 6, 6, 6, 6, 6, 7, 8, 15, 6, 12, 10,
        13, 6, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 7, 8, 13, 19, 13, 14, 6,
        15, 5, 6, 5, 6, 5, 6, 6, 6, 5, 7, 7, 6, 6, 6, 5, 6, 7, 6, 5, 5, 6, 7, 7, 7, 7, 7, 15, 11, 14, 13, 28,
        20, 22, 20, 20, 22, 22, 22, 23, 22, 23, 23, 23, 23, 23, 24, 23, 24, 24, 22, 23, 24, 23, 23, 23, 23, 21, 22, 23, 22, 23, 23, 24,
        22, 21, 20, 22, 22, 23, 23, 21, 23, 22, 22, 24, 21, 22, 23, 23, 21, 21, 22, 21, 23, 22, 23, 23, 20, 22, 22, 22, 23, 22, 22, 23,
        26, 26, 20, 19, 22, 23, 22, 25, 26, 26, 26, 27, 27, 26, 24, 25, 19, 21, 26, 27, 27, 26, 27, 24, 21, 21, 26, 26, 28, 27, 27, 27,
        20, 24, 20, 21, 22, 21, 21, 23, 22, 22, 25, 25, 24, 24, 26, 23, 26, 27, 26, 26, 27, 27, 27, 27, 27, 28, 27, 27, 27, 27, 27, 26,
        30
    };
    private static final int EOS = 256;
    private static final int[] CODES = new int[257];
    // Per length: the first code, the number of codes, and where its symbols start in SYMBOLS.
    private static final int[] FIRST_CODE = new int[31];
    private static final int[] COUNT = new int[31];
    private static final int[] START = new int[31];
    private static final int[] SYMBOLS = new int[257];

    static {
        int code = 0;
        int index = 0;
        for (int length = 1; length <= 30; length++) {
            FIRST_CODE[length] = code;
            START[length] = index;
            for (int symbol = 0; symbol <= EOS; symbol++) {
                if (LENGTHS[symbol] == length) {
                    CODES[symbol] = code++;
                    SYMBOLS[index++] = symbol;
                }
            }
            COUNT[length] = index - START[length];
            code <<= 1;
        }
    }

    /**
     * The Huffman code of the text's characters (one byte each), padded with 1 bits.
     */
    public static byte[] encode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long bits = 0;
        int count = 0;
        for (byte b : StringBytes.getBytes(text)) {
            int symbol = b & 0xFF;
            bits = bits << LENGTHS[symbol] | CODES[symbol];
            count += LENGTHS[symbol];
            while (count >= 8) {
                count -= 8;
                out.write((int)(bits >>> count));
            }
        }
        if (count > 0) {
            out.write((int)(bits << (8 - count) | 0xFF >>> count));
        }
        return out.toByteArray();
    }

    public static String decode(byte[] data) {
        StringBuilder text = new StringBuilder();
        int code = 0;
        int length = 0;
        for (int i = 0; i < data.length * 8; i++) {
            code = code << 1 | (data[i / 8] >>> (7 - i % 8) & 1);
            length++;
            if (code - FIRST_CODE[length] < COUNT[length]) {
                int symbol = SYMBOLS[START[length] + code - FIRST_CODE[length]];
                if (symbol == EOS) {
                    throw new FileException(1, "COMPRESSION_ERROR: Huffman-coded string holds EOS");
                }
                text.append((char)symbol);
                code = 0;
                length = 0;
            }
        }
        // What is left must be fewer than 8 bits, all 1 (the start of EOS).
        if (length > 7 || code != (1 << length) - 1) {
            throw new FileException(1, "COMPRESSION_ERROR: Huffman-coded string has invalid padding");
        }
        return text.toString();
    }
}
