package DordeVik;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The bundled libraries' byte and string helpers. The string helpers they share with the driver
 * come from BooleanUtils; ByteUtils and TextCodec are other names for this class.
 */
public class ByteArrays extends BooleanUtils {

  /**
   * The characters from start up to end, as String.substring.
   */
  public static String substring(String value, int start, int end) {
    return value.substring(start, end);
  }

  /**
   * The value without the given characters at its end.
   */
  public static String trimEnd(String value, char[] characters) {
    String trimmed = new String(characters);
    int end = value.length();
    while (end > 0 && trimmed.indexOf(value.charAt(end - 1)) >= 0)
      end--;
    return value.substring(0, end);
  }

  /**
   * The UTF-8 bytes of the text.
   */
  public static byte[] toBytes(String value) {
    return value.getBytes(StandardCharsets.UTF_8);
  }

  /**
   * The text of UTF-8 bytes.
   */
  public static String fromBytes(byte[] value) {
    return new String(value, StandardCharsets.UTF_8);
  }

  public static boolean arraysEqual(byte[] a, byte[] b) {
    return Arrays.equals(a, b);
  }

  /**
   * Reads an ASN.1 length field of lengthOctets bytes that ends where the content begins: one
   * byte below 0x80 is the length itself, 0x80 is the indefinite form (-1), and 0x81 to 0x84 are
   * followed by that many big-endian length bytes.
   */
  public static int readLength(byte[] data, int contentOffset, int lengthOctets) {
    int first = data[contentOffset - lengthOctets] & 0xFF;
    if (first < 0x80)
      return first;
    if (first == 0x80)
      return -1;
    int length = 0;
    for (int i = contentOffset - lengthOctets + 1; i < contentOffset; i++)
      length = (length << 8) | (data[i] & 0xFF);
    return length;
  }
}
