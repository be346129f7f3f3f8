package DordeVik;

/**
 * The sizes in bytes of the keys, IVs and MAC keys that SSH derives for its ciphers and MACs.
 */
class KeySizes {
  /**
   * The IV: the block size, 12 for AES-GCM, none for a stream cipher.
   */
  static int ivLength(String cipher) {
    if (cipher.endsWith("-gcm@openssh.com"))
      return 12;
    if (cipher.startsWith("aes"))
      return 16;
    if (cipher.startsWith("3des") || cipher.startsWith("blowfish") || cipher.startsWith("cast128"))
      return 8;
    return 0;
  }

  static int keyLength(String cipher) {
    if (cipher.startsWith("chacha20"))
      return 64;
    if (cipher.startsWith("aes") || cipher.startsWith("arcfour"))
      return cipher.startsWith("aes192") ? 24 : cipher.startsWith("aes256") || cipher.equals("arcfour256") ? 32 : 16;
    if (cipher.startsWith("3des"))
      return 24;
    return cipher.equals("none") ? 0 : 16;
  }

  /**
   * The MAC key is as long as the hash; with bugCompatible set, old servers' 16 bytes.
   */
  static int macKeyLength(String mac, boolean bugCompatible) {
    if (mac.equals("none"))
      return 0;
    if (bugCompatible)
      return 16;
    return mac.startsWith("hmac-md5") ? 16 : mac.startsWith("hmac-sha2-256") ? 32 : mac.startsWith("hmac-sha2-512") ? 64 : 20;
  }
}
