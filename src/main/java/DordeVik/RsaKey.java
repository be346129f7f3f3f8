package DordeVik;

import java.math.BigInteger;

/**
 * An RSA key pair as its numbers. completeKey adds the CRT exponents once the public and private
 * parts are read.
 */
class RsaKey {
    BigInteger publicExponent;
    BigInteger modulus;
    BigInteger privateExponent;
    BigInteger primeP;
    BigInteger primeQ;
    BigInteger primeExponentP;
    BigInteger primeExponentQ;
    BigInteger coefficient;

    /**
     * Works out the CRT exponents. A private part that does not belong to the public one, as a
     * wrong password decrypts it, is an error.
     */
    protected void completeKey(String password) throws AsnException {
        if (!primeP.multiply(primeQ).equals(modulus)) {
            throw new AsnException(280, "Error decoding key: " + (ByteArrays.isNullOrEmpty(password) ? "the private key does not match the public key." : "password was incorrect."));
        }
        primeExponentP = privateExponent.mod(primeP.subtract(BigInteger.ONE));
        primeExponentQ = privateExponent.mod(primeQ.subtract(BigInteger.ONE));
    }
}
