package DordeVik;

import java.math.BigInteger;

/**
 * Builds an RSA key from a public part and a private part read in a fixed order.
 */
class RsaKeyDecoder extends RsaKey
{
	/**
	 * Decodes an RSA key from its public and private parts.
	 * 
	 * @param pKeys the stream holding the public part of the key.
	 * @param sKeys the stream holding the private part of the key.
	 * @param password The keys passphrase.
	 * 
	 * @throws AsnException when the key cannot be decoded.
	 */
	public RsaKeyDecoder(KeyInputStream pKeys, KeyInputStream sKeys, String password) throws AsnException
	{
		super();
		try
		{
			// The public part holds the exponent and then the modulus; the private part holds the
			// private exponent, P, Q and the coefficient. Reading them in another order would give
			// wrong values.
			this.publicExponent = new BigInteger(1, pKeys.readBytes());
			this.modulus = new BigInteger(1, pKeys.readBytes());
			this.privateExponent = new BigInteger(1, sKeys.readBytes());
			this.primeP = new BigInteger(1, sKeys.readBytes());
			this.primeQ = new BigInteger(1, sKeys.readBytes());
			this.coefficient = new BigInteger(1, sKeys.readBytes());
		}
		catch (Exception e)
		{
			// Any read failure is reported as an incorrect password, because a wrong passphrase
			// shows up as unreadable data.
			throw new AsnException(280, "Error decoding key: password was incorrect.");
		}

		completeKey(password);
	}
}
