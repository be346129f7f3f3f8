package DordeVik;

/**
 * An RSA key as the unsigned big-endian bytes of its numbers; the private ones are null for a
 * public key.
 */
public class Result {
  public byte[] modulus;
  public byte[] publicExponent;
  public byte[] privateExponent;
  public byte[] primeP;
  public byte[] primeQ;
  public byte[] primeExponentP;
  public byte[] primeExponentQ;
  public byte[] crtCoefficient;
}
