package DordeVik;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EdECPoint;
import java.security.spec.EdECPrivateKeySpec;
import java.security.spec.EdECPublicKeySpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.NamedParameterSpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.XECPublicKeySpec;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The bundled libraries' crypto factory on the JDK's engines: random bytes, digests and MACs by
 * name, the SSH block ciphers, ciphers by name and the RSA key unwrapping of CMS, signatures with
 * the key data types (Result for RSA, DsaKeyData, EcKeyData), and ECDH and X25519 key agreements
 * (KexParams). DigestUtils is another name for it. Bouncy Castle's provider gives the engines that
 * the JDK lacks (MD4, CAST5, Twofish).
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
   * Fills count bytes of the array from offset with random bytes.
   */
  public static void randomFill(byte[] bytes, int offset, int count) {
    System.arraycopy(randomBytes(count), 0, bytes, offset, count);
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
   * A digest by name, such as "SHA1", "SHA256", "sha1", "SHA-256" or "md4".
   */
  public static Md5Digest createDigest(String name) throws CryptoException {
    return Md5Digest.getInstance(name);
  }

  public static Md5Digest createHash(String name) throws CryptoException {
    return createDigest(name);
  }

  /**
   * Another name for createDigest.
   */
  public static Md5Digest digest(String name) {
    return createDigest(name);
  }

  /**
   * A digest by name where "MD5SHA1" is also known: the MD5 and SHA-1 hashes of the same data
   * one after the other, as TLS 1.0 and 1.1 sign and hash their handshakes.
   */
  public static Md5Digest compatDigest(String name) {
    return name.equalsIgnoreCase("MD5SHA1") ? new Md5Digest(new Md5Sha1()) : createDigest(name);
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
    return createDigest(name).digest(data);
  }

  /**
   * An HMAC by name, such as "hmacsha1", "hmacsha256" or "hmacripemd160"; init gives its key.
   */
  public static MacInstance createMac(String name) throws CryptoException {
    return new MacInstance(name);
  }

  public static void initMac(MacInstance mac, byte[] key) throws CryptoException {
    mac.init(key);
  }

  /**
   * The MAC size in bits.
   */
  public static int macLength(MacInstance mac) {
    return mac.getHashSize();
  }

  public static byte[] macResult(MacInstance mac) {
    return mac.result;
  }

  /**
   * The block cipher of an SSH cipher name without its mode ("aes256", "3des", "blowfish-cbc",
   * "cast128-cbc", "arcfour128" ...); its mode and padding are set next.
   */
  public static CipherSpecBase createCipherInstance(String name) throws CryptoException {
    String lower = name.toLowerCase();
    String algorithm = lower.startsWith("aes") ? "AES" : lower.startsWith("3des") ? "3DES" : lower.startsWith("blowfish") ? "BLOWFISH"
        : lower.startsWith("cast128") ? "CAST5" : lower.startsWith("arcfour") ? "RC4" : name;
    return (CipherSpecBase) CryptoAlgorithm.create(algorithm);
  }

  /**
   * Mode codes are SymmetricCipherBase's: 1 CBC, 2 ECB.
   */
  public static void setCipherMode(CipherSpecBase cipher, int mode) {
    cipher.setMode(mode);
  }

  /**
   * Padding codes are SymmetricCipherBase's: 1 none.
   */
  public static void setPadding(CipherSpecBase cipher, int padding) {
    cipher.paddingMode = padding;
  }

  /**
   * The block size that SSH pads packets to: the cipher's, and at least 8.
   */
  public static int blockSize(StreamCipher cipher) {
    return Math.max(8, cipher.getBlockSize());
  }

  /**
   * The unsigned number as the bytes of an SSH mpint: a zero byte goes before a set top bit.
   */
  public static byte[] toMpint(byte[] unsigned) {
    return new BigInteger(1, unsigned).toByteArray();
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
   * Signs the data with the private key: RSA PKCS#1 v1.5, DSA and ECDSA as r || s (each half the
   * signature), Ed25519 as it is; hash names the digest ("SHA1", "SHA256" ...), null for Ed25519.
   */
  public static byte[] sign(Object keyData, byte[] data, String hash) throws CryptoException {
    try {
      Signature signature = signature(keyData, hash);
      signature.initSign(privateKey(keyData));
      signature.update(data);
      return signature.sign();
    } catch (GeneralSecurityException ex) {
      throw new CryptoException(106, "Cannot sign: " + ex.getMessage());
    }
  }

  /**
   * Checks a signature in the form sign gives.
   */
  public static boolean verify(Object keyData, byte[] signatureBytes, byte[] data, String hash) throws CryptoException {
    try {
      Signature signature = signature(keyData, hash);
      signature.initVerify(publicKey(keyData));
      signature.update(data);
      return signature.verify(signatureBytes);
    } catch (GeneralSecurityException ex) {
      return false;
    }
  }

  private static Signature signature(Object keyData, String hash) throws GeneralSecurityException {
    String digest = hash == null ? "" : hash.toUpperCase().replace("-", "");
    if (keyData instanceof Result)
      return Signature.getInstance(digest + "withRSA");
    if (keyData instanceof DsaKeyData)
      return Signature.getInstance(digest + "withDSAinP1363Format");
    if (((EcKeyData) keyData).isEdwards())
      return Signature.getInstance("Ed25519");
    return Signature.getInstance(digest + "withECDSAinP1363Format");
  }

  private static BigInteger number(byte[] value) {
    return new BigInteger(1, value);
  }

  static PublicKey publicKey(Object keyData) throws GeneralSecurityException {
    if (keyData instanceof Result) {
      Result rsa = (Result) keyData;
      return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(number(rsa.modulus), number(rsa.exponent)));
    }
    if (keyData instanceof DsaKeyData) {
      DsaKeyData dsa = (DsaKeyData) keyData;
      return KeyFactory.getInstance("DSA").generatePublic(new DSAPublicKeySpec(number(dsa.y), number(dsa.p), number(dsa.q), number(dsa.g)));
    }
    EcKeyData ec = (EcKeyData) keyData;
    if (ec.isEdwards()) {
      byte[] big = new byte[32];
      for (int i = 0; i < 32; i++)
        big[i] = ec.publicKey[31 - i];
      boolean xOdd = (big[0] & 0x80) != 0;
      big[0] &= 0x7F;
      return KeyFactory.getInstance("Ed25519").generatePublic(new EdECPublicKeySpec(NamedParameterSpec.ED25519, new EdECPoint(xOdd, new BigInteger(1, big))));
    }
    int size = ec.componentLength();
    ECPoint point = new ECPoint(number(Arrays.copyOfRange(ec.publicKey, 1, 1 + size)), number(Arrays.copyOfRange(ec.publicKey, 1 + size, 1 + 2 * size)));
    return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(point, curveParameters(ec.curve)));
  }

  static PrivateKey privateKey(Object keyData) throws GeneralSecurityException {
    if (keyData instanceof Result) {
      Result rsa = (Result) keyData;
      return KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(number(rsa.modulus), number(rsa.privateExponent)));
    }
    if (keyData instanceof DsaKeyData) {
      DsaKeyData dsa = (DsaKeyData) keyData;
      return KeyFactory.getInstance("DSA").generatePrivate(new DSAPrivateKeySpec(number(dsa.x), number(dsa.p), number(dsa.q), number(dsa.g)));
    }
    EcKeyData ec = (EcKeyData) keyData;
    if (ec.isEdwards())
      return KeyFactory.getInstance("Ed25519").generatePrivate(new EdECPrivateKeySpec(NamedParameterSpec.ED25519, ec.privateKey));
    return KeyFactory.getInstance("EC").generatePrivate(new ECPrivateKeySpec(number(ec.privateKey), curveParameters(ec.curve)));
  }

  /**
   * The parameters of a NIST curve by number: 0 P-256, 1 P-384, 2 P-521.
   */
  static ECParameterSpec curveParameters(int curve) throws GeneralSecurityException {
    java.security.AlgorithmParameters parameters = java.security.AlgorithmParameters.getInstance("EC");
    parameters.init(new ECGenParameterSpec("secp" + new String[] { "256", "384", "521" }[curve] + "r1"));
    return parameters.getParameterSpec(ECParameterSpec.class);
  }

  /**
   * A key agreement whose curve selectCurve sets; the name is not used.
   */
  public static KexParams createKeyAgreement(String name) {
    return new KexParams();
  }

  /**
   * Curves: 0 P-256, 1 P-384, 2 P-521, 5 X25519.
   */
  public static void selectCurve(KexParams agreement, int curve) {
    agreement.curve = curve;
  }

  /**
   * Makes a key pair on the agreement's curve and gives the agreement back with it.
   */
  public static Object generateKeyPair(KexParams agreement, boolean ephemeral) throws CryptoException {
    try {
      KeyPairGenerator generator = KeyPairGenerator.getInstance(agreement.curve == 5 ? "X25519" : "EC");
      if (agreement.curve != 5)
        generator.initialize(curveParameters(agreement.curve), random);
      agreement.setKeyPair(generator.generateKeyPair());
      return agreement;
    } catch (GeneralSecurityException ex) {
      throw new CryptoException(1038, "Cannot generate a key pair: " + ex.getMessage());
    }
  }

  /**
   * The shared secret of our key pair and the peer's public value.
   */
  public static byte[] computeAgreement(KexParams own, KexParams peer) throws CryptoException {
    try {
      KeyAgreement agreement = KeyAgreement.getInstance(own.curve == 5 ? "XDH" : "ECDH");
      agreement.init(own.keyPair.getPrivate());
      PublicKey peerKey;
      if (own.curve == 5) {
        peerKey = KeyFactory.getInstance("XDH").generatePublic(new XECPublicKeySpec(NamedParameterSpec.X25519, peer.uCoordinate()));
      } else {
        EcKeyData point = new EcKeyData();
        point.curve = own.curve;
        point.publicKey = peer.getEncodedPoint(false);
        peerKey = publicKey(point);
      }
      agreement.doPhase(peerKey, true);
      return agreement.generateSecret();
    } catch (GeneralSecurityException ex) {
      throw new CryptoException(1038, "Cannot compute the shared secret: " + ex.getMessage());
    }
  }

  /**
   * Checks that the numbers make a DSA key: g has order q modulo p.
   */
  public static void checkKey(DsaKeyData key) throws CryptoException {
    if (key == null || key.p == null || key.q == null || key.g == null || key.y == null
        || !number(key.g).modPow(number(key.q), number(key.p)).equals(BigInteger.ONE))
      throw new CryptoException(121, "Invalid DSA key.");
  }

  /**
   * The MD5 and SHA-1 hashes of the same data as one engine.
   */
  private static class Md5Sha1 extends MessageDigest {
    private final Md5Digest md5 = createDigest("MD5");
    private final Md5Digest sha1 = createDigest("SHA1");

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
