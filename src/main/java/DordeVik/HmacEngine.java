package DordeVik;

import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * An HMAC on the JDK's engine; each subclass names its hash, and sets its key at once or later
 * with init.
 */
public abstract class HmacEngine {
  private Mac mac;

  protected HmacEngine(String algorithm, byte[] key) throws CryptoException2 {
    this(algorithm);
    init(key);
  }

  /**
   * An HMAC whose key init sets later; Bouncy Castle gives the ones the JDK lacks (RIPEMD-160).
   */
  protected HmacEngine(String algorithm) throws CryptoException2 {
    try {
      mac = Mac.getInstance(algorithm);
    } catch (GeneralSecurityException e) {
      try {
        mac = Mac.getInstance(algorithm, new BouncyCastleProvider());
      } catch (GeneralSecurityException e2) {
        throw new CryptoException2("Cannot create " + algorithm + ": " + e.getMessage());
      }
    }
  }

  public void init(byte[] key) throws CryptoException2 {
    try {
      mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
    } catch (GeneralSecurityException e) {
      throw new CryptoException2("Cannot use the key for " + mac.getAlgorithm() + ": " + e.getMessage());
    }
  }

  public void reset() {
    mac.reset();
  }

  public void update(byte[] input, int offset, int length) {
    mac.update(input, offset, length);
  }

  public byte[] doFinal() {
    return mac.doFinal();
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
