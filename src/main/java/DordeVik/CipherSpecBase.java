package DordeVik;

/**
 * Another name for CryptoAlgorithm, for ciphers that keep a chaining mode (cipherMode, which
 * getMode and setMode give) and a padding, and make their transforms in createEncryptor and
 * createDecryptor; by default these run the named engine (see BlockCipherTransform). The codes are
 * SymmetricCipherBase's.
 */
public abstract class CipherSpecBase extends CryptoAlgorithm
{
    protected int cipherMode = 1;
    protected int paddingMode = 2;
    protected String engine;

    protected CipherSpecBase() {
    }

    /**
     * One range of key sizes, one block size, the engine; sizes in bits.
     */
    protected CipherSpecBase(String engine, int minKeySize, int maxKeySize, int keyStep, int keySize, int blockSize) {
        this.engine = engine;
        this.legalKeySizes = new SizeRange[] { new SizeRange(minKeySize, maxKeySize, keyStep) };
        this.legalBlockSizes = new SizeRange[] { new SizeRange(blockSize, blockSize, 0) };
        this.keySize = keySize;
        this.blockSize = blockSize;
        this.feedbackSize = blockSize;
    }

    @Override
    public int getMode() {
        return cipherMode;
    }

    @Override
    public void setMode(int mode) {
        cipherMode = mode;
    }

    public StreamCipher createEncryptor(byte[] key, byte[] iv) throws CryptoException {
        return new BlockCipherTransform(engine, blockSize / 8, key, iv, cipherMode, paddingMode, feedbackSize, true);
    }

    public StreamCipher createDecryptor(byte[] key, byte[] iv) throws CryptoException {
        return new BlockCipherTransform(engine, blockSize / 8, key, iv, cipherMode, paddingMode, feedbackSize, false);
    }

    @Override
    public CryptoTransform newEncryptor(byte[] key, byte[] iv) throws CryptoException {
        return createEncryptor(key, iv);
    }

    @Override
    public CryptoTransform newDecryptor(byte[] key, byte[] iv) throws CryptoException {
        return createDecryptor(key, iv);
    }

    @Override
    public void generateKey() throws CryptoException {
        setKey(CryptoFactory.randomBytes(keySize / 8));
    }

    @Override
    public void generateIv() throws CryptoException {
        setIv(CryptoFactory.randomBytes(blockSize / 8));
    }
}
