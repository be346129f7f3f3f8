package DordeVik;

/**
 * The CAST5 encryptor of BlockCipherSpec; the feedback size is in bits.
 */
class BlockEncryptor extends BlockCipherTransform
{
    BlockEncryptor(byte[] key, byte[] iv, int cipherMode, int paddingMode, int feedbackSize) throws CryptoException {
        super("CAST5/ECB/NoPadding", 8, key, iv, cipherMode, paddingMode, feedbackSize, true);
    }
}
