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
   * The four big-endian bytes of the value.
   */
  public static byte[] intToBytes(int value) {
    byte[] b = new byte[4];
    putLong(value, b, 0, 4);
    return b;
  }

  /**
   * The eight big-endian bytes of the value.
   */
  public static byte[] longToBytes(long value) {
    byte[] b = new byte[8];
    putLong(value, b, 0, 8);
    return b;
  }

  public static void putNumber(long value, byte[] b, int ndx, int len) {
    putLong(value, b, ndx, len);
  }

  /**
   * The big-endian int at the offset.
   */
  public static int readInt(byte[] b, int ndx) {
    return (int) getLong(b, ndx, 4);
  }

  /**
   * The value rounded up to a multiple of the unit.
   */
  public static int roundUp(int value, int unit) {
    return (value + unit - 1) / unit * unit;
  }

  public static boolean sameText(String a, String b) {
    return same(a, b);
  }

  public static boolean areEqual(byte[] a, byte[] b) {
    return Arrays.equals(a, b);
  }

  public static String join(String separator, String[] values) {
    return join(separator, values, false);
  }

  public static String join(String[] values, String separator) {
    return join(separator, values, false);
  }

  public static String joinWith(String[] values, String separator) {
    return join(separator, values, false);
  }

  public static String joinList(String[] values, String separator) {
    return join(separator, values, false);
  }

  /**
   * Count values from start, joined with the separator.
   */
  public static String joinRange(String separator, String[] values, int start, int count) {
    return join(separator, Arrays.copyOfRange(values, start, Math.min(values.length, start + count)), false);
  }

  /**
   * A list split at the separator, with its parts trimmed if asked and its empty parts dropped.
   */
  public static String[] splitList(String value, String separator, boolean trim) {
    return splitList(value, trim, separator, true);
  }

  public static String[] splitList(String value, String separator, boolean trim, boolean dropEmpty) {
    return splitList(value, trim, separator, dropEmpty);
  }

  public static String[] splitTokens(String value, String separator, boolean trim) {
    return splitList(value, trim, separator, true);
  }

  public static String[] splitTokens(String value, String separator, boolean trim, boolean dropEmpty) {
    return splitList(value, trim, separator, dropEmpty);
  }

  public static String[] splitMasks(String value, String separator, boolean trim) {
    return splitList(value, trim, separator, true);
  }

  /**
   * The names of a path's parts, without the empty parts that leading, doubled or trailing
   * separators give.
   */
  public static String[] splitPath(String path, String separator) {
    return splitList(path, false, separator, true);
  }

  public static long parseLong(String value) {
    return Long.parseLong(value.trim());
  }

  public static long parseLong(String value, int radix) {
    return Long.parseLong(value.trim(), radix);
  }

  public static long currentTimeSeconds() {
    return System.currentTimeMillis() / 1000;
  }

  /**
   * The number's low byteCount bytes as two hexadecimal digits each.
   */
  public static String toHex(long value, int byteCount, boolean upperCase) {
    byte[] b = new byte[byteCount];
    putLong(value, b, 0, byteCount);
    return toHex(b, !upperCase);
  }

  /**
   * The bytes as characters, one each.
   */
  public static String toRawString(byte[] data) {
    return newString(data);
  }

  /**
   * The bytes as characters, one each; BooleanUtils.asString would give the array's name.
   */
  public static String asString(byte[] data) {
    return newString(data);
  }

  public static String fromRawBytes(byte[] data) {
    return newString(data);
  }

  public static byte[] toRawBytes(String text) {
    return getBytes(text);
  }

  public static byte[] toByteArray(String text) {
    return getBytes(text);
  }

  /**
   * The data preceded by its length in lengthBytes big-endian bytes.
   */
  public static byte[] prefix(int lengthBytes, byte[] data) {
    byte[] b = new byte[lengthBytes + data.length];
    putLong(data.length, b, 0, lengthBytes);
    System.arraycopy(data, 0, b, lengthBytes, data.length);
    return b;
  }

  /**
   * The bytes as text, with CR, LF, tab and backslash written as \r, \n, \t and \\.
   */
  public static String escape(byte[] data) {
    StringBuilder text = new StringBuilder();
    for (byte b : data) {
      char c = (char) (b & 0xFF);
      int special = "\r\n\t\\".indexOf(c);
      text.append(special < 0 ? String.valueOf(c) : "\\" + "rnt\\".charAt(special));
    }
    return text.toString();
  }

  /**
   * The bytes of text that escape wrote; other characters stand for themselves.
   */
  public static byte[] unescape(String text) {
    StringBuilder raw = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      int special = c == '\\' && i + 1 < text.length() ? "rnt\\".indexOf(text.charAt(i + 1)) : -1;
      raw.append(special < 0 ? c : "\r\n\t\\".charAt(special));
      i += special < 0 ? 0 : 1;
    }
    return getBytes(raw.toString());
  }

  /**
   * Format 8 is hexadecimal text: encode gives the bytes that such text stands for.
   */
  public static byte[] encode(int format, byte[] text) {
    checkFormat(format);
    return fromHex(newString(text).trim());
  }

  /**
   * The bytes as text of the format: for format 8, hexadecimal digits.
   */
  public static byte[] decode(int format, byte[] data) {
    checkFormat(format);
    return getBytes(toHex(data, false));
  }

  private static void checkFormat(int format) {
    if (format != 8)
      throw new FileException(1500, "Unsupported encoding format: " + format + ".");
  }

  /**
   * The number as eight upper-case hexadecimal digits.
   */
  public static String toHex(int value) {
    return toHex(value, 4, true);
  }

  /**
   * The number as four upper-case hexadecimal digits.
   */
  public static String toHex(short value) {
    return toHex(value, 2, true);
  }

  /**
   * The value's lowest byteCount bytes as hexadecimal digits, after "0x" when prefix is set.
   */
  public static String formatHex(int value, int byteCount, boolean prefix) {
    return (prefix ? "0x" : "") + toHex(value, byteCount, true);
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
   * Another name for splitList.
   */
  public static String[] split(String value, String separator, boolean trim, boolean dropEmpty) {
    return splitList(value, separator, trim, dropEmpty);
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
