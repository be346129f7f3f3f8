package DordeVik;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.DSAKey;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * A key of a certificate store: the public key, the private key where the store holds it, and
 * its alias. The export methods give the numbers as unsigned big-endian bytes.
 */
class KeyEntry
{
  String alias;
  PublicKey publicKey;
  PrivateKey privateKey;

  public KeyEntry(String alias, PublicKey publicKey, PrivateKey privateKey)
  {
    this.alias = alias;
    this.publicKey = publicKey;
    this.privateKey = privateKey;
  }

  public String getAlias()
  {
    return alias;
  }

  public boolean isRsa()
  {
    return publicKey instanceof RSAKey || privateKey instanceof RSAKey;
  }

  public boolean isDsa()
  {
    return publicKey instanceof DSAKey || privateKey instanceof DSAKey;
  }

  /**
   * True when the private key is there.
   */
  public boolean hasKey()
  {
    return privateKey != null;
  }

  /**
   * The public RSA key: modulus and exponent.
   */
  public Result getRsaKey()
  {
    Result key = new Result();
    if (publicKey instanceof RSAPublicKey) {
      key.modulus = unsigned(((RSAPublicKey)publicKey).getModulus());
      key.exponent = unsigned(((RSAPublicKey)publicKey).getPublicExponent());
    } else if (privateKey instanceof RSAPrivateCrtKey) {
      key.modulus = unsigned(((RSAPrivateCrtKey)privateKey).getModulus());
      key.exponent = unsigned(((RSAPrivateCrtKey)privateKey).getPublicExponent());
    }
    return key;
  }

  /**
   * The public RSA key with the private parts.
   */
  public Result getRsaKeyPair()
  {
    Result key = getRsaKey();
    if (privateKey instanceof RSAPrivateKey) {
      key.modulus = unsigned(((RSAPrivateKey)privateKey).getModulus());
      key.privateExponent = unsigned(((RSAPrivateKey)privateKey).getPrivateExponent());
    }
    if (privateKey instanceof RSAPrivateCrtKey) {
      RSAPrivateCrtKey crt = (RSAPrivateCrtKey)privateKey;
      key.primeP = unsigned(crt.getPrimeP());
      key.primeQ = unsigned(crt.getPrimeQ());
      key.primeExponentP = unsigned(crt.getPrimeExponentP());
      key.primeExponentQ = unsigned(crt.getPrimeExponentQ());
      key.crtCoefficient = unsigned(crt.getCrtCoefficient());
    }
    return key;
  }

  /**
   * The public DSA key: p, q, g and y.
   */
  public DsaKeyData getDsaKey()
  {
    DsaKeyData key = new DsaKeyData();
    DSAKey params = publicKey instanceof DSAKey ? (DSAKey)publicKey : (DSAKey)privateKey;
    key.p = unsigned(params.getParams().getP());
    key.q = unsigned(params.getParams().getQ());
    key.g = unsigned(params.getParams().getG());
    if (publicKey instanceof DSAPublicKey)
      key.y = unsigned(((DSAPublicKey)publicKey).getY());
    return key;
  }

  /**
   * The DSA key with the private x.
   */
  public DsaKeyData getDsaKeyPair()
  {
    DsaKeyData key = getDsaKey();
    if (privateKey instanceof DSAPrivateKey)
      key.x = unsigned(((DSAPrivateKey)privateKey).getX());
    return key;
  }

  private static byte[] unsigned(BigInteger value)
  {
    byte[] bytes = value.toByteArray();
    return bytes.length > 1 && bytes[0] == 0 ? ByteArrays.subArray(bytes, 1, bytes.length - 1) : bytes;
  }
}
