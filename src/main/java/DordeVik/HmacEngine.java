package DordeVik;

import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An HMAC over a fixed key, on the JDK's engine; each subclass names its hash.
 */
public abstract class HmacEngine {
  private final Mac mac;

  protected HmacEngine(String algorithm, byte[] key) throws CryptoException2 {
    try {
      mac = Mac.getInstance(algorithm);
      mac.init(new SecretKeySpec(key, algorithm));
    } catch (GeneralSecurityException e) {
      throw new CryptoException2("Cannot create " + algorithm + ": " + e.getMessage());
    }
  }

  public byte[] computeHash(byte[] data) {
    return mac.doFinal(data);
  }

  /**
   * The MAC size in bits.
   */
  public int getHashSize() {
    return mac.getMacLength() * 8;
  }
}
