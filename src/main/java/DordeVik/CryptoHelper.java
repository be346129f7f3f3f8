package DordeVik;

import java.util.Arrays;
import java.util.Base64;

/**
 * Helpers of the signing components: engine and hash names, hashing into a TextBuffer, and
 * Base64 between bytes and a TextBuffer.
 */
class CryptoHelper {
  private static final String[] HASH_NAMES = { "SHA1", "SHA224", "SHA256", "SHA384", "SHA512", "MD5" };

  /**
   * The JDK name of an algorithm given in any case, such as "dsa".
   */
  static String getAlgorithm(String name) {
    return name.toUpperCase();
  }

  /**
   * The digest of a hash algorithm number: 0 SHA-1, 1 SHA-224, 2 SHA-256, 3 SHA-384, 4 SHA-512,
   * 5 MD5.
   */
  static String getHashName(int hashAlgorithm) {
    if (hashAlgorithm < 0 || hashAlgorithm >= HASH_NAMES.length)
      throw new FileException(106, "Unsupported hash algorithm: " + hashAlgorithm + ".");
    return HASH_NAMES[hashAlgorithm];
  }

  /**
   * Hashes count bytes; the last call finishes the hash and puts it into the output.
   */
  static void updateHash(Md5Digest hash, byte[] data, int count, boolean last, TextBuffer output) {
    hash.update(data, 0, count);
    if (last)
      output.set(hash.digest());
  }

  static void encodeBase64(byte[] data, int count, TextBuffer output) {
    output.set(Base64.getEncoder().encodeToString(Arrays.copyOf(data, count)));
  }

  static void decodeBase64(String text, TextBuffer output) {
    output.set(Base64.getMimeDecoder().decode(text));
  }
}
