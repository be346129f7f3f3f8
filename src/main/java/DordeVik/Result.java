package DordeVik;

/**
 * An RSA key as the unsigned big-endian bytes of its numbers: the modulus and public exponent,
 * and for a private key the private exponent and the CRT parts (null for a public key).
 */
public class Result {
  public byte[] modulus;
  public byte[] exponent;
  public byte[] privateExponent;
  public byte[] primeP;
  public byte[] primeQ;
  public byte[] primeExponentP;
  public byte[] primeExponentQ;
  public byte[] crtCoefficient;
}
