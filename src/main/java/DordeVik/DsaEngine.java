package DordeVik;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAParameterSpec;
import java.util.Arrays;

/**
 * DSA over a key given as DsaKeyData: key generation on the JDK's engine, and signing and
 * verifying of a hash computed beforehand (FIPS 186: r = (g^k mod p) mod q, s = k^-1 (z + x r)
 * mod q). Signatures are DER (a SEQUENCE of r and s) in format 0, r || s otherwise.
 * getSignatureEngine hashes and signs in one pass instead.
 */
class DsaEngine {
  private final String algorithm;
  private int keySize;
  private DsaKeyData key = null;

  DsaEngine(String algorithm, int keySize) {
    this.algorithm = algorithm;
    this.keySize = keySize;
  }

  void reset() {
    key = null;
  }

  int getKeySize() {
    return key == null ? keySize : new BigInteger(1, key.p).bitLength();
  }

  void setKeySize(int keySize) {
    this.keySize = keySize;
  }

  void setKey(DsaKeyData key) throws CryptoException {
    CryptoFactory.checkKey(key);
    this.key = key;
  }

  DsaKeyData getKey() {
    return key;
  }

  /**
   * Makes and holds a new key pair and gives it, with the private value when includePrivate is
   * set: on new parameters of the key size, or on those of the held key when reuseParameters is
   * set.
   */
  DsaKeyData generateKeyPair(boolean includePrivate, boolean reuseParameters) throws CryptoException {
    try {
      KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
      if (reuseParameters && key != null)
        generator.initialize(new DSAParameterSpec(number(key.p), number(key.q), number(key.g)));
      else
        generator.initialize(keySize);
      KeyPair pair = generator.generateKeyPair();
      DSAParams params = ((DSAPublicKey) pair.getPublic()).getParams();
      key = new DsaKeyData();
      key.p = unsigned(params.getP());
      key.q = unsigned(params.getQ());
      key.g = unsigned(params.getG());
      key.y = unsigned(((DSAPublicKey) pair.getPublic()).getY());
      key.x = unsigned(((DSAPrivateKey) pair.getPrivate()).getX());
      return exportKey(includePrivate);
    } catch (GeneralSecurityException ex) {
      throw new CryptoException(106, "Cannot generate a DSA key: " + ex.getMessage());
    }
  }

  /**
   * The held key, without its private value unless includePrivate is set.
   */
  DsaKeyData exportKey(boolean includePrivate) throws CryptoException {
    if (key == null)
      throw new CryptoException(102, "No Key specified.");
    DsaKeyData copy = new DsaKeyData();
    copy.p = key.p;
    copy.q = key.q;
    copy.g = key.g;
    copy.y = key.y;
    copy.x = includePrivate ? key.x : null;
    return copy;
  }

  private static byte[] unsigned(BigInteger value) {
    byte[] bytes = value.toByteArray();
    return bytes[0] == 0 && bytes.length > 1 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
  }

  private BigInteger number(byte[] value) {
    return new BigInteger(1, value);
  }

  /**
   * Signs a hash no longer than q; the hash name says which digest made it.
   */
  byte[] signHash(byte[] hash, String hashName, int format) throws CryptoException {
    if (key == null || key.x == null)
      throw new CryptoException(102, "No private key specified.");
    BigInteger p = number(key.p), q = number(key.q), g = number(key.g), x = number(key.x), z = number(hash);
    BigInteger r, s;
    do {
      BigInteger k = new BigInteger(1, CryptoFactory.randomBytes(key.q.length + 8)).mod(q.subtract(BigInteger.ONE)).add(BigInteger.ONE);
      r = g.modPow(k, p).mod(q);
      s = k.modInverse(q).multiply(z.add(x.multiply(r))).mod(q);
    } while (r.signum() == 0 || s.signum() == 0);
    if (format == 0) {
      DerWriter der = new DerWriter();
      der.writeBytes(r.toByteArray(), 2);
      der.writeBytes(s.toByteArray(), 2);
      der.wrap(0x30);
      return der.toByteArray();
    }
    int half = key.q.length;
    byte[] raw = new byte[2 * half];
    System.arraycopy(EcKeyData.padTo(r.toByteArray(), half), 0, raw, 0, half);
    System.arraycopy(EcKeyData.padTo(s.toByteArray(), half), 0, raw, half, half);
    return raw;
  }

  /**
   * Checks a signature of the hash, DER or r || s.
   */
  boolean verifyHash(byte[] hash, String hashName, byte[] signature) throws CryptoException {
    BigInteger p = number(key.p), q = number(key.q), g = number(key.g), y = number(key.y), z = number(hash);
    BigInteger r, s;
    if (signature.length > 2 && signature[0] == 0x30 && (signature[1] & 0xFF) == signature.length - 2) {
      TarInput der = new TarInput(signature);
      der.skip(2);
      der.skip(1);
      r = new BigInteger(der.readRaw(der.readByte() & 0xFF));
      der.skip(1);
      s = new BigInteger(der.readRaw(der.readByte() & 0xFF));
    } else {
      r = number(Arrays.copyOfRange(signature, 0, signature.length / 2));
      s = number(Arrays.copyOfRange(signature, signature.length / 2, signature.length));
    }
    if (r.signum() <= 0 || r.compareTo(q) >= 0 || s.signum() <= 0 || s.compareTo(q) >= 0)
      return false;
    BigInteger w = s.modInverse(q);
    BigInteger v = g.modPow(z.multiply(w).mod(q), p).multiply(y.modPow(r.multiply(w).mod(q), p)).mod(p).mod(q);
    return v.equals(r);
  }

  /**
   * The engine that hashes the input and signs or verifies in one pass with the held key.
   */
  Object getSignatureEngine() {
    return new SignatureEngine(this);
  }
}
