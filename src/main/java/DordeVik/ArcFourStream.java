package DordeVik;

/**
 * HMAC-SHA256, the hash of the TLS 1.2 PRF with SHA-256.
 */
public class ArcFourStream extends HmacEngine {
  public ArcFourStream(byte[] key) throws CryptoException2 {
    super("HmacSHA256", key);
  }
}
