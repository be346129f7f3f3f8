package DordeVik;

import java.security.Key;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The bundled libraries' crypto factory: random bytes, digests, ciphers by name and the RSA key
 * unwrapping of CMS. DigestUtils is another name for it. The JDK's engines do the work; Bouncy
 * Castle's provider gives those that the JDK lacks (MD4, CAST5, Twofish).
 */
public class CryptoFactory {
  private static final SecureRandom random = new SecureRandom();
  private static Provider bouncyCastle;

  /**
   * Count bytes from a secure random source.
   */
  public static byte[] randomBytes(int count) {
    byte[] bytes = new byte[count];
    random.nextBytes(bytes);
    return bytes;
  }

  /**
   * Fills the array with bytes from a secure random source.
   */
  public static void fillRandom(byte[] bytes) {
    random.nextBytes(bytes);
  }

  /**
   * The hash value that the digest's last transformFinalBlock computed.
   */
  public static byte[] getHash(Digest digest) {
    return digest.hashValue.clone();
  }

  /**
   * Bouncy Castle's provider, made once.
   */
  static synchronized Provider bouncyCastle() {
    if (bouncyCastle == null) {
      bouncyCastle = new BouncyCastleProvider();
    }
    return bouncyCastle;
  }

  /**
   * A digest by name, such as "md5", "sha1", "SHA-256" or "md4".
   */
  public static Md5Digest getDigest(String name) {
    return Md5Digest.getInstance(name);
  }

  /**
   * Another name for getDigest.
   */
  public static Md5Digest digest(String name) {
    return getDigest(name);
  }

  /**
   * A digest by name where "MD5SHA1" is also known: the MD5 and SHA-1 hashes of the same data
   * one after the other, as TLS 1.0 and 1.1 sign and hash their handshakes.
   */
  public static Md5Digest compatDigest(String name) {
    return name.equalsIgnoreCase("MD5SHA1") ? new Md5Digest(new Md5Sha1()) : getDigest(name);
  }

  /**
   * Finishes the digest's hash and returns it; the digest starts over.
   */
  public static byte[] finish(Md5Digest digest) {
    return digest.digest();
  }

  /**
   * The digest of data by the named algorithm.
   */
  public static byte[] digest(String name, byte[] data) {
    return getDigest(name).digest(data);
  }

  /**
   * A cipher by name: "aes", "des", "3des", "rc2" or "rc4"; CBC with PKCS #7 padding (RC4 is a
   * stream cipher), encrypting until setMode says otherwise.
   */
  public static CipherInstance getCipher(String name) {
    String lower = name.toLowerCase();
    if (lower.equals("aes"))
      return new CipherInstance(new AesAlgorithm());
    if (lower.equals("des"))
      return new CipherInstance(new DesAlgorithm());
    if (lower.equals("3des"))
      return new CipherInstance(new TripleDesAlgorithm());
    if (lower.equals("rc2"))
      return new CipherInstance(new Rc2Algorithm());
    if (lower.equals("rc4"))
      return new CipherInstance(new Rc4Algorithm());
    throw new CryptoException(702, "Unsupported cipher: " + name + ".");
  }

  /**
   * Sets the direction of the cipher: 1 encrypts, 2 decrypts.
   */
  public static void setOpMode(CipherInstance cipher, int opMode) {
    cipher.opMode = opMode;
  }

  /**
   * Another name for setOpMode.
   */
  public static void setMode(CipherInstance cipher, int opMode) {
    setOpMode(cipher, opMode);
  }

  /**
   * Sets the chaining mode of the cipher, with the codes of SymmetricCipherBase (CBC 1, ECB 2, ...).
   */
  public static void setBlockMode(CipherInstance cipher, int mode) {
    cipher.algorithm.setMode(mode);
  }

  public static void init(CipherInstance cipher, byte[] key) {
    cipher.key = key;
  }

  /**
   * Decrypts an RSA-wrapped key with the private key: PKCS #1 v1.5, or OAEP with the given hash,
   * mask generation hash and label (SHA-1, SHA-1 and an empty label where they are null).
   */
  public static byte[] unwrapKey(Object key, byte[] wrapped, boolean oaep, byte[] label, String hash, String mgf) {
    try {
      Cipher rsa;
      if (oaep) {
        rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
        rsa.init(Cipher.DECRYPT_MODE, (Key) key, new OAEPParameterSpec(hash == null ? "SHA-1" : hash, "MGF1",
          new MGF1ParameterSpec(mgf == null ? "SHA-1" : mgf),
          label == null ? PSource.PSpecified.DEFAULT : new PSource.PSpecified(label)));
      } else {
        rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, (Key) key);
      }
      return rsa.doFinal(wrapped);
    } catch (Exception e) {
      throw new CryptoException(0, "Cannot unwrap the key: " + e.getMessage());
    }
  }

  /**
   * The MD5 and SHA-1 hashes of the same data as one engine.
   */
  private static class Md5Sha1 extends MessageDigest {
    private final Md5Digest md5 = getDigest("MD5");
    private final Md5Digest sha1 = getDigest("SHA1");

    Md5Sha1() {
      super("MD5SHA1");
    }

    protected void engineUpdate(byte input) {
      engineUpdate(new byte[] { input }, 0, 1);
    }

    protected void engineUpdate(byte[] input, int offset, int length) {
      md5.update(input, offset, length);
      sha1.update(input, offset, length);
    }

    protected byte[] engineDigest() {
      return ByteArrays.concat(md5.digest(), sha1.digest());
    }

    protected void engineReset() {
      md5.reset();
      sha1.reset();
    }
  }
}
