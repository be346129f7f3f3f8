package DordeVik;

/**
 * The CAST5 decryptor of BlockCipherSpec; the feedback size is in bits.
 */
class BlockDecryptor extends BlockCipherTransform
{
    BlockDecryptor(byte[] key, byte[] iv, int cipherMode, int paddingMode, int feedbackSize) throws CryptoException {
        super("CAST5/ECB/NoPadding", 8, key, iv, cipherMode, paddingMode, feedbackSize, false);
    }
}
