package DordeVik;

/**
 * Another name for ChainingCipherMode, whose subclasses work on the block in transform and say
 * which directions they support. Its sizes are in bytes, and a non-zero encryption flag makes an
 * encryptor.
 */
abstract class CipherBase extends ChainingCipherMode
{
    protected boolean encryptSupported;
    protected boolean decryptSupported;

    protected CipherBase(byte[] iv, int blockSize, int feedbackSize, int padding, int encryptionFlags, int modeFlags) {
        super(iv, blockSize, modeFlags, padding, feedbackSize * 8);
        this.encrypting = encryptionFlags != 0;
    }

    protected abstract void transform() throws Exception;

    @Override
    protected void processBlock() throws Exception {
        if (!(encrypting ? encryptSupported : decryptSupported)) {
            throw new CryptoException(0, "The cipher does not support this direction.");
        }
        transform();
    }
}
