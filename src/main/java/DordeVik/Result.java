package DordeVik;

/**
 * An RSA key as unsigned big-endian numbers: the modulus and public exponent, and for a private
 * key the private exponent and the CRT parts.
 */
class Result
{
  byte[] modulus;
  byte[] exponent;
  byte[] privateExponent;
  byte[] primeP;
  byte[] primeQ;
  byte[] primeExponentP;
  byte[] primeExponentQ;
  byte[] crtCoefficient;
}
