/*
 * Describes a symmetric cipher by its key, block and feedback sizes in bits, its key and IV bytes,
 * its legal size ranges, rounds and mode, and leaves key generation and transform construction to
 * subclasses. The size setters check a value against the legal SizeRange arrays, which a subclass
 * must fill before setKeySize, setKey or setBlockSize is called. createEncryptor fills in a
 * missing key or IV through the abstract generators and then asks the subclass for a transform,
 * while create maps an algorithm name to one of the concrete subclasses.
 */
package DordeVik;

public abstract class CryptoAlgorithm
{
    protected int keySize;
    protected int blockSize;
    protected int feedbackSize;
    protected byte[] iv;
    protected byte[] key;
    protected SizeRange[] legalBlockSizes;
    protected SizeRange[] legalKeySizes;
    protected int rounds;
    protected int mode;
    
    public CryptoAlgorithm() {
        this.iv = null;
        this.key = null;
    }
    
    public int getKeySize() {
        return this.keySize;
    }
    
    public void setKeySize(final int keySize) throws CryptoException2 {
        if (!this.isValidKeySize(keySize)) {
            throw new CryptoException2("Key size is not valid for this algorithm.");
        }
        this.keySize = keySize;
    }
    
    public int getBlockSize() {
        return this.blockSize;
    }
    
    public void setBlockSize(final int blockSize) throws CryptoException2 {
        if (!this.isValidBlockSize(blockSize)) {
            throw new CryptoException2("Block size is not valid for this algorithm.");
        }
        this.blockSize = blockSize;
    }
    
    public int getFeedbackSize() {
        return this.feedbackSize;
    }
    
    public void setFeedbackSize(final int feedbackSize) {
        this.feedbackSize = feedbackSize;
    }
    
    public byte[] getIv() {
        return this.iv;
    }
    
    /**
     * The feedback size follows the IV length in bits, e.g. a 16-byte IV sets it to 128; the array
     * is stored as a copy, while getIv returns the stored array itself.
     */
    public void setIv(final byte[] value) {
        this.setFeedbackSize(value.length * 8);
        this.iv = value.clone();
    }
    
    public byte[] getKey() {
        return this.key;
    }
    
    /**
     * The key size check runs before the copy, so a key whose bit length (e.g. 32 bytes = 256) is
     * not legal throws and leaves the previous key and size in place.
     */
    public void setKey(final byte[] value) throws CryptoException2 {
        this.setKeySize(value.length * 8);
        this.key = value.clone();
    }
    
    public SizeRange[] getLegalBlockSizes() {
        return this.legalBlockSizes;
    }
    
    public SizeRange[] getLegalKeySizes() {
        return this.legalKeySizes;
    }
    
    public int getRounds() {
        return this.rounds;
    }
    
    public void setRounds(final int rounds) {
        this.rounds = rounds;
    }
    
    public int getMode() {
        return this.mode;
    }
    
    public void setMode(final int mode) {
        this.mode = mode;
    }
    
    public CryptoTransform createEncryptor() throws CryptoException2 {
        if (this.key == null) {
            this.generateKey();
        }
        if (this.iv == null) {
            this.generateIv();
        }
        return this.newEncryptor(this.key, this.iv);
    }
    
    /**
     * Unlike createEncryptor, no key or IV is generated here; whatever is currently set, including
     * null, is passed to the subclass.
     */
    public CryptoTransform createDecryptor() throws CryptoException2 {
        return this.newDecryptor(this.key, this.iv);
    }
    
    public abstract void generateKey() throws CryptoException2;
    
    public abstract void generateIv() throws CryptoException2;
    
    public abstract CryptoTransform newEncryptor(final byte[] key, final byte[] iv) throws CryptoException2;
    
    public abstract CryptoTransform newDecryptor(final byte[] key, final byte[] iv) throws CryptoException2;
    
    public static CryptoAlgorithm createDefault() throws CryptoException2 {
        // The default algorithm is AES (Rijndael), one of the names checked in create.
        return create("AES");
    }
    
    /**
     * Names are matched case-sensitively with String.equals, some algorithms under two names; any
     * other name throws CryptoException2, and a null name throws NullPointerException.
     */
    public static CryptoAlgorithm create(final String name) throws CryptoException2 {
        if (name.equals("AES")) {
            return new AesAlgorithm();
        }
        if (name.equals("DES")) {
            return new DesAlgorithm();
        }
        if (name.equals("3DES") || name.equals("TripleDES")) {
            return new TripleDesAlgorithm();
        }
        if (name.equals("CAST5") || name.equals("CAST-128")) {
            return new Cast5Algorithm();
        }
        if (name.equals("BLOWFISH")) {
            return new BlowfishAlgorithm();
        }
        if (name.equals("TWOFISH")) {
            return new TwofishAlgorithm();
        }
        if (name.equals("IDEA")) {
            return new IdeaAlgorithm();
        }
        if (name.equals("RC4")) {
            return new Rc4Algorithm();
        }
        throw new CryptoException2("Cryptographic algorithm " + name + " is not supported.");
    }
    
    /**
     * Walks each range from its minimum in steps until it reaches the maximum exactly, e.g. a
     * range 128..256 with step 64 accepts 128, 192 and 256 and rejects 160.
     */
    public boolean isValidKeySize(final int size) {
        for (int i = 0; i < this.legalKeySizes.length; ++i) {
            final SizeRange range = this.legalKeySizes[i];
            int candidate = range.getMin();
            while (true) {
                if (candidate == size) {
                    return true;
                }
                if (candidate == range.getMax()) {
                    break;
                }
                candidate += range.getStep();
            }
        }
        return false;
    }
    
    private boolean isValidBlockSize(final int size) {
        // Bounds this loop by the length of the block-size array it indexes.
        for (int i = 0; i < this.legalBlockSizes.length; ++i) {
            final SizeRange range = this.legalBlockSizes[i];
            int candidate = range.getMin();
            while (candidate <= range.getMax()) {
                if (candidate == size) {
                    return true;
                }
                candidate += range.getStep();
            }
        }
        return false;
    }
}
