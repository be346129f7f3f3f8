package DordeVik;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

/**
 * The bundled libraries' byte and string helpers. The string helpers they share with the driver
 * come from BooleanUtils; ByteUtils, TextCodec, StringBytes, Decoder and StringDecoder are other
 * names for this class.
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

  /**
   * Writes the low len bytes of l at ndx, most significant byte first.
   */
  public static void putLong(long l, byte[] b, int ndx, int len) {
    for (int i = len - 1; i >= 0; i--) {
      b[ndx + i] = (byte) l;
      l >>>= 8;
    }
  }

  /**
   * Reads len bytes at ndx, most significant byte first, as putLong writes them.
   */
  public static long getLong(byte[] b, int ndx, int len) {
    long l = 0;
    for (int i = 0; i < len; i++)
      l = (l << 8) | (b[ndx + i] & 0xFF);
    return l;
  }

  /**
   * Splits at each occurrence of the separator, trimming the parts if asked; empty parts stay.
   */
  public static String[] split(String value, String separator, boolean trim) {
    return splitList(value, trim, separator, false);
  }

  /**
   * The text's characters as bytes, one byte each (ISO-8859-1), as protocol fields carry them.
   */
  public static byte[] getBytes(String text) {
    return text.getBytes(StandardCharsets.ISO_8859_1);
  }

  /**
   * The bytes as characters, one each (ISO-8859-1); the reverse of getBytes.
   */
  public static String newString(byte[] data) {
    return new String(data, StandardCharsets.ISO_8859_1);
  }

  /**
   * The MD5 digest of the text's UTF-8 bytes, in lower-case hex.
   */
  public static String digest(String text) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
        hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
      return hex.toString();
    }
    catch (NoSuchAlgorithmException ex) {
      throw new IllegalStateException(ex);
    }
  }

  /**
   * The text cut to length characters, or padded at its end with '0' up to length.
   */
  public static String resize(int length, String text) {
    if (text.length() >= length)
      return text.substring(0, length);
    StringBuilder padded = new StringBuilder(text);
    while (padded.length() < length)
      padded.append('0');
    return padded.toString();
  }

  /**
   * The bytes of the text in the named charset.
   */
  public static byte[] encode(String text, String charsetName) {
    return text.getBytes(Charset.forName(charsetName));
  }

  /**
   * The text of the bytes in the named charset.
   */
  public static String decode(byte[] data, String charsetName) {
    return new String(data, Charset.forName(charsetName));
  }

  /**
   * The text of the bytes in a Windows code page (65001 is UTF-8, 1200 UTF-16LE, ...).
   */
  public static String decode(byte[] data, int codePage) {
    return new String(data, charsetOf(codePage));
  }

  /**
   * The bytes of the NUL character in a code page, which end a terminated string in it.
   */
  public static byte[] encode(int codePage) {
    return "\u0000".getBytes(charsetOf(codePage));
  }

  private static Charset charsetOf(int codePage) {
    switch (codePage) {
    case 65001: return StandardCharsets.UTF_8;
    case 1200: return StandardCharsets.UTF_16LE;
    case 1201: return StandardCharsets.UTF_16BE;
    case 12000: return Charset.forName("UTF-32LE");
    case 12001: return Charset.forName("UTF-32BE");
    case 20127: return StandardCharsets.US_ASCII;
    case 28591: return StandardCharsets.ISO_8859_1;
    default: return Charset.forName("cp" + codePage);
    }
  }

  /**
   * The UTF-8 bytes of the text; another name for toBytes.
   */
  public static byte[] fromText(String text) {
    return toBytes(text);
  }

  /**
   * The text of UTF-8 bytes; another name for fromBytes.
   */
  public static String toText(byte[] value) {
    return fromBytes(value);
  }

  /**
   * True when every byte is printable ASCII, a tab or a line break.
   */
  public static boolean isText(byte[] data) {
    for (byte b : data)
      if ((b < 0x20 || b > 0x7E) && b != '\r' && b != '\n' && b != '\t')
        return false;
    return true;
  }

  /**
   * The length bytes at offset, copied.
   */
  public static byte[] subArray(byte[] data, int offset, int length) {
    return Arrays.copyOfRange(data, offset, offset + length);
  }

  /**
   * Another name for subArray.
   */
  public static byte[] copyRange(byte[] data, int offset, int length) {
    return subArray(data, offset, length);
  }

  public static byte[] concat(byte[] a, byte[] b) {
    byte[] both = Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, both, a.length, b.length);
    return both;
  }

  /**
   * Decodes Base64 text given as bytes; characters outside the alphabet, such as line breaks, are
   * passed over.
   */
  public static byte[] decodeBase64(byte[] text) {
    return decodeBase64(newString(text));
  }

  /**
   * Another name for decodeBase64.
   */
  public static byte[] decode(String base64) {
    return decodeBase64(base64);
  }

  /**
   * True when both are null or hold the same bytes.
   */
  public static boolean bytesEqual(byte[] a, byte[] b) {
    return Arrays.equals(a, b);
  }

  /**
   * Another name for decode(byte[], String).
   */
  public static String decodeString(byte[] data, String charsetName) {
    return decode(data, charsetName);
  }

  public static String newString(byte[] data, String charsetName) {
    return decode(data, charsetName);
  }

  public static String utf8String(byte[] data) {
    return new String(data, StandardCharsets.UTF_8);
  }

  public static String asciiString(byte[] data) {
    return new String(data, StandardCharsets.US_ASCII);
  }

  /**
   * Another name for asciiString.
   */
  public static String toAsciiString(byte[] data) {
    return asciiString(data);
  }

  public static byte[] toAsciiBytes(String text) {
    return text.getBytes(StandardCharsets.US_ASCII);
  }

  /**
   * The bytes as lower-case hexadecimal digits.
   */
  public static String toHex(byte[] data) {
    return toHex(data, true);
  }

  /**
   * The hexadecimal digits in blocks of blockSize bytes, separated by spaces.
   */
  public static String toHexBlocks(int blockSize, byte[] data, boolean lowerCase) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < data.length; i += blockSize) {
      if (i > 0)
        sb.append(' ');
      sb.append(toHex(subArray(data, i, Math.min(blockSize, data.length - i)), lowerCase));
    }
    return sb.toString();
  }

  /**
   * The bytes that hexadecimal digits stand for; an odd digit count reads as if it began with 0.
   */
  public static byte[] fromHex(String hex) {
    if (hex.length() % 2 == 1)
      hex = "0" + hex;
    byte[] data = new byte[hex.length() / 2];
    for (int i = 0; i < data.length; i++)
      data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    return data;
  }

  /**
   * Flags as 0x and eight hexadecimal digits.
   */
  public static String flagsToHex(int flags) {
    return String.format("0x%08X", flags);
  }

  /**
   * The number as eight upper-case hexadecimal digits.
   */
  public static String toHex(int value) {
    return String.format("%08X", value);
  }

  /**
   * The number as four upper-case hexadecimal digits.
   */
  public static String toHex(short value) {
    return String.format("%04X", value & 0xFFFF);
  }

  /**
   * The value's lowest byteCount bytes as hexadecimal digits, after "0x" when prefix is set.
   */
  public static String formatHex(int value, int byteCount, boolean prefix) {
    String hex = String.format("%0" + 2 * byteCount + "X", value);
    return (prefix ? "0x" : "") + hex.substring(hex.length() - 2 * byteCount);
  }

  /**
   * The number in decimal digits, padded with spaces to width characters.
   */
  public static String formatNumber(long value, int width) {
    return String.format("%" + width + "d", value);
  }

  /**
   * Another name for subArray.
   */
  public static byte[] slice(byte[] data, int offset, int length) {
    return subArray(data, offset, length);
  }

  public static byte[] copy(byte[] data) {
    return data.clone();
  }

  /**
   * Another name for bytesEqual.
   */
  public static boolean equal(byte[] a, byte[] b) {
    return bytesEqual(a, b);
  }

  /**
   * Splits at each occurrence of the separator, trimming the parts if asked and dropping the empty
   * ones if asked.
   */
  public static String[] split(String value, String separator, boolean trim, boolean dropEmpty) {
    return splitList(value, trim, separator, dropEmpty);
  }

  /**
   * The trimmed parts between the separators, without the empty ones.
   */
  public static String[] tokenize(String value, String separator) {
    return split(value, separator, true, true);
  }

  /**
   * The DER bytes as PEM text under the label ("CERTIFICATE"), in lines of 64 characters.
   */
  public static byte[] toPem(byte[] der, String label) {
    String base64 = Base64.getMimeEncoder(64, "\r\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(der);
    return toAsciiBytes("-----BEGIN " + label + "-----\r\n" + base64 + "\r\n-----END " + label + "-----");
  }

  /**
   * The common name (CN) of a distinguished name, or the whole name when it has none.
   */
  public static String decodeSubject(String subject) {
    String[] parts = splitQuoted(subject, true, ',', true, true);
    for (int i = 0; i < parts.length; i++)
      if (parts[i].toUpperCase().startsWith("CN="))
        return parts[i].substring(3).trim();
    return subject;
  }
}
