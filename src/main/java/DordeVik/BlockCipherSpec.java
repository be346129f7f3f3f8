/*
 * Describes a block cipher setup: keys of 40 to 128 bits in 8-bit steps, a fixed 64-bit block and
 * feedback size, and encryptors and decryptors built from the key, IV and the current mode
 * settings.
 */
package DordeVik;

public class BlockCipherSpec extends CipherSpecBase
{
	public BlockCipherSpec()
	{
		legalKeySizes = new KeySizeRange[1];
		legalKeySizes[0] = new KeySizeRange(40, 128, 8);
		legalBlockSizes = new KeySizeRange[1];
		legalBlockSizes[0] = new KeySizeRange(64, 64, 0);
		blockSize = 64;
	    feedbackSize = 64;
		keySize = 128;
		cipherMode = 1;
		paddingMode = 1;
	}
	
	@Override
	public StreamCipher createEncryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return new BlockEncryptor(key, iv, cipherMode, paddingMode, feedbackSize);
	}
	
	@Override
	public StreamCipher createDecryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return new BlockDecryptor(key, iv, cipherMode, paddingMode, feedbackSize);
	}
	
	@Override
	public void generateKey() throws CryptoException
	{
		// Sizes are in bits, so the default 128-bit key needs 16 random bytes and the 64-bit block
		// an 8-byte IV.
		byte[] key = CryptoFactory.randomBytes(keySize / 8);
		this.setKey(key);
	}
	
	@Override
	public void generateIv() throws CryptoException
	{
		byte[] iv = CryptoFactory.randomBytes(blockSize / 8);
		setIv(iv);
	}
	
	@Override
	public void setKey(byte[] value) throws CryptoException
	{
		super.setKey(value);
	}
}
