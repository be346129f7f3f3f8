package DordeVik;

/**
 * IDEA: 128-bit keys, 64-bit blocks, on the library's own engine (Rc5Cipher), whose feedback is
 * always a whole block.
 */
public class IdeaAlgorithm extends CipherSpecBase
{
    public IdeaAlgorithm() {
        super(null, 128, 128, 0, 128, 64);
    }

    @Override
    public StreamCipher createEncryptor(byte[] key, byte[] iv) throws CryptoException {
        return new Rc5Cipher(key, iv, paddingMode, 1, cipherMode);
    }

    @Override
    public StreamCipher createDecryptor(byte[] key, byte[] iv) throws CryptoException {
        return new Rc5Cipher(key, iv, paddingMode, 0, cipherMode);
    }
}
